/*
 * Final step of a game-data save, run from Skynet.sMainHandler. OK gives the listener true with an
 * empty string, and any other status gives false with the plugin message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class SaveGameDataCompleteRunnable implements Runnable {

	final SaveGameDataResultHandler owner;
	final PluginResult result;

	SaveGameDataCompleteRunnable(SaveGameDataResultHandler owner,
			PluginResult result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.getStatus() == PluginResult.Status.OK) {
			owner.owner.listener.onComplete(true, "");
		} else {
			owner.owner.listener.onComplete(false, result.getMessage());
		}
	}

}
