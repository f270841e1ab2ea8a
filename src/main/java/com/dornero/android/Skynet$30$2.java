/*
 * Maps a plugin result status onto the owning Skynet$30's callback. OK reports success, CANCEL
 * passes the message to onCancle, and any other status passes it to onFailed; a null callback
 * drops each case.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$30$2 implements PluginResultHandler {
	final Skynet$30 owner;
	
	Skynet$30$2(Skynet$30 outer) {
		owner = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			if (owner.cb != null) {
				owner.cb.onSucceeded();
			} 
		} else if (result.getStatus() == PluginResult.Status.CANCEL) {
			if (owner.cb != null) {
				owner.cb.onCancle(result.getMessage());
			}
		} else {
			if (owner.cb != null) {
				owner.cb.onFailed(result.getMessage());
			}
		}
	}
}
