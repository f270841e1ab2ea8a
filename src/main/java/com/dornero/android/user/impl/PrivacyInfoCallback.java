/*
 * Stores the server's privacy info on the plugin and then sets its has_password from the player
 * passed at construction. On failure it stores an empty PrivacyInfo whose errMsg holds the
 * server's err_detail, and logs the error.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PrivacyInfo;

final class PrivacyInfoCallback implements ResponseCallback {
    final UserPlugin plugin;
    final Player player;
    PrivacyInfoCallback(UserPlugin plugin, Player player){
        this.plugin = plugin;
        this.player = player;
    }
	  @Override
	  public void onSuccess(Object result)
	  {
	    LogUtil.i("UserPlugin", "Privacy info are got.");
	    this.plugin.privacyInfo = ((PrivacyInfo)result);
	    this.plugin.privacyInfo.has_password = this.player.has_password;
	  }

	  @Override
	  public void onFailure(ServerError error)
	  {
	    this.plugin.privacyInfo = new PrivacyInfo();
	    this.plugin.privacyInfo.errMsg = error.err_detail;
	    LogUtil.e("UserPlugin", "Get Privacy info error." + error.toString());
	  }
}
