/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: finds the payment plugin of a payment method id, made and initialized on first use. The
 * methods known here are those with a plugin in this build: 44, Payeco (ylpay), and Yeepay's
 * prepaid cards under 8, the type its card orders carry (nothing in the tree names its id).
 */
package com.privebex.lib.plugin;

import android.content.Context;

import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

public class PluginManager {
	private static PluginManager sInstance;
	private final Context context;
	private final HashMap<Integer, String> classes = new HashMap<Integer, String>();
	private final HashMap<Integer, AbstractPaymentPlugin> plugins = new HashMap<Integer, AbstractPaymentPlugin>();

	private PluginManager(Context context) {
		this.context = context.getApplicationContext();
		SdkManager.getInstance().init(context);
		classes.put(44, "com.privebex.android.payment.ylpay.YlpayChargePlugin");
		classes.put(8, "com.privebex.android.payment.yeepay.YeepayChargePlugin");
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PluginManager(context);
		}
		return sInstance;
	}

	/** Null when no plugin of that method is in the build or it is not enabled. */
	public synchronized AbstractPaymentPlugin getPaymentPlugin(int methodId) {
		AbstractPaymentPlugin plugin = plugins.get(methodId);
		if (plugin == null && classes.containsKey(methodId)) {
			try {
				plugin = (AbstractPaymentPlugin) Class.forName(classes.get(methodId)).newInstance();
				plugin.initialize(context);
				plugins.put(methodId, plugin);
			} catch (Exception e) {
				LogUtil.error("PluginManager", "no payment plugin for " + methodId + ": " + e);
			}
		}
		return plugin != null && plugin.isEnabled() ? plugin : null;
	}
}
