/*
 * Parses the answer text as JSON and stores result.type_id in two places: in a new PlayerGroup on
 * the plugin and on the account. A failed request is ignored.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.bean.PlayerGroup;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

/** 保存玩家的充值分组 result.type_id */
final class PaymentGroupCallback implements RequestCallback {
	final UserLoginPlugin plugin;

	PaymentGroupCallback(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSuccess(Object result) {
		// A missing result object or type_id throws before either assignment, so the error is only
		// printed and both earlier values stay as they were.
		try {
			PlayerGroup group = new PlayerGroup();
			group.type_id = new JSONObject(String.valueOf(result)).getJSONObject("result").getString("type_id");
			plugin.playerGroup = group;
			plugin.account.paymentGroup = group.type_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFail(ServerError error) {
	}
}
