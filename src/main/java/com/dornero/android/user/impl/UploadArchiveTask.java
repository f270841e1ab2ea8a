/*
 * Uploads a game archive as text/plain bytes to players/upload_game_archive, with keyName sent as
 * the keyname parameter. run only starts the upload. UploadArchiveCallback later reports the
 * outcome to the given handler.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerApi;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class UploadArchiveTask implements Runnable {
    final UserPlugin plugin;
    final String keyName;
    final byte[] data;
    final PluginResultHandler handler;
    UploadArchiveTask(UserPlugin plugin, String keyName, byte[] data, PluginResultHandler handler)
    {
    	this.plugin = plugin;
    	this.keyName = keyName;
    	this.data = data;
    	this.handler = handler;
    }
	@Override
	public void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyname", keyName);
		ServerApi.upload("text/plain", data, "players/upload_game_archive", 257, params,
				new UploadArchiveCallback(this));
	}
}
