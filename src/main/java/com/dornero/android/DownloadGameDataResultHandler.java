/*
 * Receives the "normal" plugin's download result. When the originating runnable has a listener, it
 * reposts the result as a DownloadGameDataCompleteRunnable on Skynet.sMainHandler instead of
 * calling the listener directly.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class DownloadGameDataResultHandler implements PluginResultHandler {

	final DownloadGameDataRunnable owner;

	DownloadGameDataResultHandler(DownloadGameDataRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (owner.listener != null) {
			Skynet.sMainHandler.post(new DownloadGameDataCompleteRunnable(this,
					pluginResult));
		}

	}

}
