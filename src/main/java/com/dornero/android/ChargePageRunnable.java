/*
 * Opens the charge plugin's charge page for one product on whatever thread runs it, and sends the
 * plugin's reply to cb through a ChargeResultHandler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class ChargePageRunnable implements Runnable {
	final float price;
	final String productName;
	final String extraInfo;
	final Skynet.ChargeCallback cb;
	final String serverId;

	ChargePageRunnable(Skynet.ChargeCallback callback, float price, String productName, String extraInfo, String serverId) {
		cb = callback;
		this.price = price;
		this.productName = productName;
		this.extraInfo = extraInfo;
		this.serverId = serverId;
	}
	
	@Override
	public final void run() {
		PluginResultHandler o = new ChargeResultHandler(cb);
		try {
			// A missing or mistyped charge plugin throws here and is only printed, so cb then
			// hears nothing.
			ChargeFrameInterface obj = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
			obj.showChargeView(price, productName, extraInfo, serverId, o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
