package com.privebex.android.payment.ldb;

import com.privebex.lib.plugin.PluginResult;

/**
 * The outcome of paying the shortfall with a method picked in the no-money dialog.
 */
public interface LdbPayCallback {
	void onPaySuccess();

	void onPayFailed(PluginResult result);
}
