/*
 * Runnable, posted by LedouLoginCallback on error code 1000, that opens the verification-code
 * panel with type "account_login", the plugin's LoginStatus and its socialLoginModules.
 */
package com.dornero.android.user.impl;

import java.util.HashMap;

final class ShowVerifyPanelTask implements Runnable {

	final LedouLoginCallback parent;
	ShowVerifyPanelTask(LedouLoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "account_login");
		params.put("loginType", parent.plugin.LoginStatus);
		parent.plugin.showVerifycdoePanel(parent.plugin.socialLoginModules, params);
	}
}
