/*
 * Stores the grade info returned by the server on the plugin. A null success result leaves the
 * current value untouched. A failure replaces it with an empty GradeInfo and logs the error.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

final class GradeInfoCallback implements ResponseCallback {
    final UserPlugin plugin;
    GradeInfoCallback(UserPlugin plugin){
        this.plugin = plugin;
    }
  @Override
  public void onSuccess(Object result)
  {
    if (result == null)
      return;
    this.plugin.gradeInfo = (UserPlugin.GradeInfo) result;
  }

  @Override
  public void onFailure(ServerError error)
  {
    this.plugin.gradeInfo = this.plugin.new GradeInfo();
    LogUtil.e("UserPlugin", "Get Grade info error." + error.toString());
  }
}
