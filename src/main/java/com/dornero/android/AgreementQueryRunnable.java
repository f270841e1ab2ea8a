/*
 * Asks the plugin registered as "charge" for third-party payment agreement status for one method
 * id. Each call to run looks the plugin up again and hands the result to an
 * AgreementQueryResultHandler, which reads this object's callback field.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class AgreementQueryRunnable implements Runnable {

	final int methodId;
	final Skynet.SkynetCallBack callback;

	AgreementQueryRunnable(int methodId, Skynet.SkynetCallBack callback) {
		super();
		this.methodId = methodId;
		this.callback = callback;
	}

	@Override
	public final void run() {

		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		chargePlugin.thirdpayAgreementQuery(methodId, new AgreementQueryResultHandler(this));
	}
}
