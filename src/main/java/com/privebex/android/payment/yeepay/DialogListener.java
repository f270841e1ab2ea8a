package com.privebex.android.payment.yeepay;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * What the card dialog reports: the entered card number and password create the order; closing the
 * dialog cancels the payment.
 */
final class DialogListener {
	final YeepayChargePlugin plugin;
	final Activity activity;
	final PluginResultHandler resultHandler;

	DialogListener(YeepayChargePlugin plugin, Activity activity, PluginResultHandler resultHandler) {
		this.plugin = plugin;
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	final void onConfirm(String card, String pwd) {
		if (!plugin.processing) {
			plugin.createOrder(activity, card, pwd, resultHandler);
		}
	}

	final void onCancel() {
		resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
	}
}
