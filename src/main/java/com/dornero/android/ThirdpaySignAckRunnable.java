/*
 * Verifies a third-party payment signing acknowledgement number for one method id through the
 * "charge" plugin, and relays the outcome to the stored callback when run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class ThirdpaySignAckRunnable implements Runnable {

	final int methodId;
	final String ackNo;
	final Skynet.SkynetCallBack callback;

	ThirdpaySignAckRunnable(int methodId, String ackNo, Skynet.SkynetCallBack callback) {
		super();
		this.methodId = methodId;
		this.ackNo = ackNo;
		this.callback = callback;
	}

	@Override
	public final void run() {

		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		// Every status other than OK, whatever its kind, is reported through onFailed with the
		// plugin message.
		chargePlugin.thirdpaySignAckVerify(methodId, ackNo, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult pluginResult) {
				if (PluginResult.Status.OK == pluginResult.getStatus()) {
					callback.onSucceeded(pluginResult.getMessage());
				} else {
					callback.onFailed(pluginResult.getMessage());
				}
			}
		});
	}
}
