/*
 * Posted Runnable that applies the outcome of a login begun through LedouLoginDispatcher. Result 1
 * closes the loading bar, dismisses VerifyCodeView's static dialog and saves the normalised
 * username with userHelper's current token and secret. Result -1 closes the bar and shows the
 * failure text. Any other code does nothing.
 */
package com.dornero.android.user.impl;

import com.dornero.android.user.bean.LedouAccounts;

final class LedouLoginResultTask implements Runnable {

	final LedouLoginDispatcher owner;
	final int resultCode;
	final String errorMessage;
	
	LedouLoginResultTask(LedouLoginDispatcher owner, int resultCode, String errorMessage) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public final void run() {
		if (resultCode == 1) {
			owner.view.plugin.closeLoadingBar();
			VerifyCodeView.dialog.dismiss();
			LedouAccounts accounts = new LedouAccounts();
			accounts.username = owner.view.plugin.uniteUserName(owner.username);
			accounts.token = owner.view.plugin.getUserHelper().getToken();
			accounts.secret = owner.view.plugin.getUserHelper().getTokenSecret();
			owner.view.accountSaver.save(owner.view.plugin.getApplicationContext(), accounts);
		} else if (resultCode == -1) {
			// 登录错误
			owner.view.plugin.closeLoadingBar();
			owner.view.plugin.makeToast(owner.view.plugin.getResourceManager().getString("chat_login_fail") + "" + errorMessage);
		}
	}
}
