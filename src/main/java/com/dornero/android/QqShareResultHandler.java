/*
 * Turns the "qq" plugin's share result into one of three calls on the owning QqShareRunnable's
 * callback, after logging status and message under Skynet.TAG.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class QqShareResultHandler implements PluginResultHandler {

	final QqShareRunnable owner;

	QqShareResultHandler(QqShareRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		LogUtil.d(
				Skynet.TAG,
				"sendQQShareMessage callback status:"
						+ pluginResult.getStatus() + ",result:"
						+ pluginResult.getMessage());
		// OK calls onSucceeded with no argument, CANCEL calls onCancle with the message, and every
		// other status calls onFailed with it.
		if (PluginResult.Status.OK == pluginResult.getStatus()) {
			owner.callback.onSucceeded();
		} else if (PluginResult.Status.CANCEL == pluginResult.getStatus()) {
			owner.callback.onCancle(pluginResult.getMessage());
		} else {
			owner.callback.onFailed(pluginResult.getMessage());
		}
	}

}
