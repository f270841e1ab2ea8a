/*
 * Final step of a game-data download, run from the handler posted by
 * DownloadGameDataResultHandler. On OK the listener gets true and the raw message cast to a byte
 * array; otherwise it gets false and null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class DownloadGameDataCompleteRunnable implements Runnable {

	final DownloadGameDataResultHandler owner;
	final PluginResult result;

	DownloadGameDataCompleteRunnable(DownloadGameDataResultHandler owner,
			PluginResult result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.getStatus() == PluginResult.Status.OK) {
			owner.owner.listener.onComplete(true, (byte[]) result.getRawMessage());
		} else {
			owner.owner.listener.onComplete(false, null);
		}
	}

}
