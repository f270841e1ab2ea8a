/*
 * Buys the product named by identify through the charge plugin, with the reply going to cb through
 * ChargeResultHandler, as in ChargePageRunnable.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class PurchaseProductRunnable implements Runnable {
	final String identify;
	final Skynet.ChargeCallback cb;
	final float price;
	final String productName;
	final String extraInfo;
	final String serverId;

	PurchaseProductRunnable(Skynet.ChargeCallback callback, String identify, float price, String productName, String extraInfo, String serverId) {
		cb = callback;
		this.identify = identify;
		this.price = price;
		this.productName = productName;
		this.extraInfo = extraInfo;
		this.serverId = serverId;
	}
	
	@Override
	public final void run() {
		PluginResultHandler p = new ChargeResultHandler(cb);
		// Unlike ChargePageRunnable there is no try here, so a missing or mistyped charge plugin
		// throws out of run.
		ChargeFrameInterface obj = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		obj.purchaseProduct(identify, price, productName, extraInfo, serverId, p);
	}
}
