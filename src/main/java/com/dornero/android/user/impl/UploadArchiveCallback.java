/*
 * Turns the archive upload outcome into a PluginResult for the handler held by UploadArchiveTask.
 * Success gives OK with an empty message, and failure gives ERROR with the server error text. With
 * no handler, both outcomes are dropped.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class UploadArchiveCallback implements ResponseCallback {
	final UploadArchiveTask parent;
	UploadArchiveCallback(UploadArchiveTask parent){
		this.parent = parent;
	}
	@Override
	public void onSuccess(Object result) {
		if (parent.handler != null) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
					"");
			parent.handler.onHandlePluginResult(pluginResult);
		}
		return;
	}

	@Override
	public void onFailure(ServerError error) {
		if (parent.handler != null) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,
					error.toString());
			parent.handler.onHandlePluginResult(pluginResult);
		}
	}
}
