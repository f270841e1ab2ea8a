/*
 * Handler on the looper it is given, to which the plugin posts its toast tasks and payment-error
 * tasks.
 */
package com.tellerex.idreamsky.plugin;

import android.os.Handler;
import android.os.Looper;

/** SdkPluginMSDK 的主线程 Handler，用于提示和支付错误的回调。 */
final class MainThreadHandler extends Handler {
	final SdkPluginMSDK plugin;

	MainThreadHandler(SdkPluginMSDK plugin, Looper looper) {
		super(looper);
		this.plugin = plugin;
	}
}
