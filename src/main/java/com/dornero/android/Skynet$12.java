/*
 * Runnable that looks up the "charge" plugin from the default PluginManager and passes it the
 * charge-once flag captured at construction.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class Skynet$12 implements Runnable {
	final boolean chargeOnce;
	
	Skynet$12(boolean chargeOnce) {
		this.chargeOnce = chargeOnce;
	}
	
	@Override
	public final void run() {
		ChargeFrameInterface obj = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		obj.setCharegeOnce(chargeOnce);
	}
}
