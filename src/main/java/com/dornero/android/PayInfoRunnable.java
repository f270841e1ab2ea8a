/*
 * Queries payment information from the "charge" plugin for an activity. Run looks the plugin up
 * and hands it a PayInfoResultHandler, which reads this runnable's callback field when the answer
 * arrives.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class PayInfoRunnable implements Runnable {
	final Activity activity;
	final Skynet.SkynetCallBack callback;

	PayInfoRunnable(Activity activity, Skynet.SkynetCallBack callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		chargePlugin.getPayInfo(activity, new PayInfoResultHandler(this));
	}
}
