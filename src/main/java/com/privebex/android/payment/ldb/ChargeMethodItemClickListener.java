package com.privebex.android.payment.ldb;

import android.view.View;
import android.widget.AdapterView;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

/**
 * A method picked in the charge method grid pays the shortfall with that method's payment plugin;
 * the alipay answer goes through LdbDialogUtil$5, the ylpay answer through LdbDialogUtil$6. A method
 * without a plugin in the build fails at once.
 */
final class ChargeMethodItemClickListener implements AdapterView.OnItemClickListener {
	final LdbDialogUtil owner;

	ChargeMethodItemClickListener(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LdbDialogUtil.ChargeMethod method = owner.chargeMethods.get(position);
		AbstractPaymentPlugin plugin = owner.pluginManager.getPaymentPlugin(method.identifier);
		LogUtil.debug("ldbDialogUtil", "charge method " + method.identifier + " plugin=" + plugin);
		if (LdbDialogUtil.dialog != null) {
			LdbDialogUtil.dialog.dismiss();
		}
		if (plugin == null) {
			if (LdbDialogUtil.payCallback != null) {
				LdbDialogUtil.payCallback.onPayFailed(new PluginResult(PluginResult.Status.ERROR, method.name));
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>(LdbDialogUtil.payParams);
		params.put("context", owner.activity);
		params.put("methodid", String.valueOf(method.identifier));
		params.put("price", owner.shortfall);
		if (method.identifier == 31) {
			plugin.pay(params, new LdbDialogUtil$5(owner));
		} else {
			plugin.pay(params, new LdbDialogUtil$6(owner));
		}
	}
}
