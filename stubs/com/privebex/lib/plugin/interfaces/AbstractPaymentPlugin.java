/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the base of a payment plugin. The core's PluginManager makes one per payment method and
 * initializes it with the context.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public abstract class AbstractPaymentPlugin {
	private Context context;

	public final void initialize(Context context) {
		this.context = context;
		onInitialize(context);
	}

	protected abstract void onInitialize(Context context);

	public abstract void pay(HashMap<String, Object> extras, PluginResultHandler resultHandler);

	public boolean isEnabled() {
		return true;
	}

	/** True when the method is to be hidden for this payment. */
	public boolean shouldFilter(HashMap<String, Object> extras) {
		return false;
	}

	/** When the order is created in the payment flow. */
	public int getCreateOrderPoint(PaymentMethod method) {
		return 0;
	}

	public void orderCreateBeforePaid(HashMap<String, Object> extras) {
	}

	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy(Activity activity) {
	}

	protected void makeToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
