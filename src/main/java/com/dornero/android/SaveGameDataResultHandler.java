/*
 * Receives the "normal" plugin's save result and, only when the originating runnable has a
 * listener, posts a SaveGameDataCompleteRunnable to Skynet.sMainHandler to deliver it.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SaveGameDataResultHandler implements PluginResultHandler {

	final SaveGameDataRunnable owner;

	SaveGameDataResultHandler(SaveGameDataRunnable owner) {

		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (owner.listener != null) {
			Skynet.sMainHandler
					.post(new SaveGameDataCompleteRunnable(this, pluginResult));
		}

	}

}
