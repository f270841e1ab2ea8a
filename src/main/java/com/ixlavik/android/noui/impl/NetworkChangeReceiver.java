/*
 * Listens for network-change broadcasts and reads the NetworkInfo extra stored under the key
 * "networkInfo".
 */
package com.ixlavik.android.noui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/** 网络连上且账号还未获取时，重新开始后台登录 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	final UserLoginPlugin plugin;

	NetworkChangeReceiver(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
		// A missing extra, or any state other than CONNECTED such as CONNECTING, changes nothing.
		// Once accountRetrieved is set, later connections are ignored.
		if (!plugin.accountRetrieved && networkInfo != null
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			plugin.resetLogin();
		}
	}
}
