/*
 * Tells the plugin registered under "baidu_dk" that the game has been paused for the given
 * activity; no callback is passed and nothing is returned.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.BaiduDKInterface;

final class GamePauseRunnable implements Runnable {

	final Activity activity;

	GamePauseRunnable(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		BaiduDKInterface baiduDKPlugin = (BaiduDKInterface) PluginManager
				.getDefault(null).findPlugin("baidu_dk");
		baiduDKPlugin.onGamePause(activity);
	}

}
