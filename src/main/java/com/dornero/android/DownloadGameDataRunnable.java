/*
 * Starts loading stored game data for one key from the plugin registered as "normal". The result
 * travels through DownloadGameDataResultHandler and DownloadGameDataCompleteRunnable to this
 * object's listener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class DownloadGameDataRunnable implements Runnable {

	final String key;
	final Skynet.DownloadGameDataCallback listener;

	DownloadGameDataRunnable(String key, Skynet.DownloadGameDataCallback listener) {
		super();
		this.key = key;
		this.listener = listener;
	}

	@Override
	public final void run() {
		GameInterface gamePlugin = (GameInterface) PluginManager.getDefault(
				null).findPlugin("normal");
		gamePlugin.downloadGameData(key, new DownloadGameDataResultHandler(
				this));
	}

}
