/*
 * Each outcome first ends the wait through finish, then reports. Success maps payment.paid to OK
 * or ERROR carrying the order id, and failure maps to ERROR carrying the error text.
 */
package com.privebex.android.payment.yeepay;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.privebex.lib.internal.HttpCallback;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.LogUtil;

/**
 * The answer to payments/create for a card payment: OK with the order id when the server reports it
 * paid, else ERROR. Either way the wait ends and the card dialog closes.
 */
final class YeepayChargeCallback implements HttpCallback {
	final YeepayChargePlugin plugin;
	final ProgressDialog progress;
	final Bundle extras;
	final PluginResultHandler resultHandler;

	YeepayChargeCallback(YeepayChargePlugin plugin, ProgressDialog progress, Bundle extras,
			PluginResultHandler resultHandler) {
		this.plugin = plugin;
		this.progress = progress;
		this.extras = extras;
		this.resultHandler = resultHandler;
		// processing is set as soon as the callback is created. While it is set,
		// DialogListener.onConfirm ignores pay taps, so a callback that never gets an answer
		// leaves pay blocked.
		plugin.processing = true;
	}

	@Override
	public final void onSuccess(Object result) {
		Payment payment = (Payment) result;
		LogUtil.info("YeepayChargePlugin", "order " + payment.id + " paid=" + payment.paid);
		// finish runs before the handler, so the dialogs are closed and processing is cleared even
		// if the handler throws.
		finish();
		if (payment.paid) {
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, payment.id));
		} else {
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, payment.id));
		}
	}

	@Override
	public final void onFail(String error) {
		LogUtil.error("YeepayChargePlugin", "payments/create failed: " + error);
		finish();
		resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
	}

	private void finish() {
		// plugin.dialog is checked for null but progress is not, so a progress dialog must always
		// be given.
		plugin.processing = false;
		progress.dismiss();
		if (plugin.dialog != null) {
			plugin.dialog.dismiss();
		}
	}
}
