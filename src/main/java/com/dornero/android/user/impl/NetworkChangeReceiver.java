/*
 * Restarts login when the network connects. A broadcast whose networkInfo extra is CONNECTED calls
 * resetLogin, but only when the plugin is not authorized and isAutoLoginShown is false.
 */
package com.dornero.android.user.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver
{
  final UserPlugin plugin;

  NetworkChangeReceiver(UserPlugin plugin)
  {
	this.plugin = plugin;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
    if ((!plugin.isAutoLoginShown) && (networkInfo.getState() == NetworkInfo.State.CONNECTED) && (!plugin.authorized) )
    {
      plugin.resetLogin();
    }
    // The flag is cleared on every broadcast, so it holds back only the next one.
    plugin.isAutoLoginShown = false;
  }
}
