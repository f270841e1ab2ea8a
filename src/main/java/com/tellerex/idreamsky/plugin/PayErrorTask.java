/*
 * Runnable that answers a payment callback with ERROR and the plugin's ERROR_CODE. Posting it
 * makes that answer run on the handler's thread.
 */
package com.tellerex.idreamsky.plugin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/** 在主线程回调支付失败。 */
final class PayErrorTask implements Runnable {
	final SdkPluginMSDK plugin;
	final PluginResultHandler cb;

	PayErrorTask(SdkPluginMSDK plugin, PluginResultHandler cb) {
		this.plugin = plugin;
		this.cb = cb;
	}

	@Override
	public void run() {
		cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, SdkPluginMSDK.ERROR_CODE));
	}
}
