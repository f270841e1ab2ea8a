/*
 * Signs a third-party payment agreement through the "charge" plugin, passing the method id, phone
 * and Alipay login id captured at construction when run is called.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class AgreementSignRunnable implements Runnable {

	final int methodId;
	final String phone;
	final String alipayLoginId;
	final Skynet.SkynetCallBack callback;

	AgreementSignRunnable(int methodId, String phone,
			String alipayLoginId, Skynet.SkynetCallBack callback) {
		super();
		this.methodId = methodId;
		this.phone = phone;
		this.alipayLoginId = alipayLoginId;
		this.callback = callback;
	}

	@Override
	public final void run() {

		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		// The anonymous handler maps status OK to onSucceeded and every other status, including
		// any cancel status, to onFailed, forwarding the plugin's message string in both cases.
		chargePlugin.thirdpayAgreementSign(methodId, phone, alipayLoginId, new PluginResultHandler() {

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
