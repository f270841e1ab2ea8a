/*
 * Maps the weixin plugin's answer for a sent message onto the owner's CallBack: OK calls
 * onSucceeded, CANCEL calls onCancle with the message, and any other status calls onFailed with
 * the message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class WeixinMessageResultHandler implements PluginResultHandler {
	final WeixinMessageRunnable owner;
	
	WeixinMessageResultHandler(WeixinMessageRunnable outer) {
		owner = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			if (owner.cb != null) {
				owner.cb.onSucceeded();
			} 
		} else if (result.getStatus() == PluginResult.Status.CANCEL) {
			// The cancel is logged even when no callback is set.
			LogUtil.d(Skynet.TAG, "sendWeixinMessage cancel:" + result.getMessage());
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
