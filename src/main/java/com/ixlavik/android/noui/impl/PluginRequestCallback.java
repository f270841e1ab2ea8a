/*
 * Turns a request's outcome into exactly one PluginResult for the handler: the answer as text on
 * success, or the ServerError's text on failure. With a null handler both outcomes are dropped.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/** 游戏透传请求的结果：返回的文本为 OK，服务器错误为 ERROR */
final class PluginRequestCallback implements RequestCallback {
	final UserLoginPlugin plugin;
	final PluginResultHandler handler;

	PluginRequestCallback(UserLoginPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object result) {
		if (handler != null) {
			// String.valueOf turns a null answer into the text "null" instead of throwing.
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(result)));
		}
	}

	@Override
	public final void onFail(ServerError error) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
		}
	}
}
