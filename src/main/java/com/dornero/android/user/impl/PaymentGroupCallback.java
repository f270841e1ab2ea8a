/*
 * Reads result.type_id from the JSON text of a server response, stores it as the account's
 * paymentGroup, and then asks the "notice" plugin to show its notice. A parse error leaves type_id
 * empty, so nothing is stored. onFailure does nothing at all.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.NoticeInterface;

import org.json.JSONObject;

final class PaymentGroupCallback implements ResponseCallback {
    final UserPlugin plugin;
    PaymentGroupCallback(UserPlugin plugin){
        this.plugin = plugin;
    }
  @Override
  public void onSuccess(Object result)
  {
    String type_id = "";
    try
    {
      type_id = new JSONObject(String.valueOf(result)).getJSONObject("result").getString("type_id");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (!TextUtils.isEmpty(type_id))
    {
      plugin.getAccount().paymentGroup = type_id;
      try
      {
        ((NoticeInterface)PluginManager.getDefault(null).findPlugin("notice")).showNotice(false, 2, null);
      }
      catch (Exception e)
      {
        if (SkynetConfig.DEBUG_VERSION)
        {
          Log.e("UserPlugin", " not found plugin notice !!!");
        }
      }
    }
  }
  @Override
  public void onFailure(ServerError error)
  {
  }
}
