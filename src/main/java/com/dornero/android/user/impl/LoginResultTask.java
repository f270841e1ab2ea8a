/*
 * Posted Runnable that applies a login outcome for an AccountSaver. Result 1 closes the loading
 * bar, dismisses VerifyCodeView's static dialog, and fills owner.accounts with a normalised
 * username and userHelper's current token and secret before saving it. Result -1 closes the bar,
 * shows the failure text and clears a text field in the dialog. Other codes are ignored.
 */
package com.dornero.android.user.impl;

import android.widget.EditText;

import com.dornero.android.resource.ResourceUtil;

final class LoginResultTask implements Runnable {

	final AccountSaver owner;
	final int resultCode;
	final String message;
	
	LoginResultTask(AccountSaver owner, int resultCode, String message) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.message = message;
	}

	@Override
	public final void run() {
		if (resultCode == 1) {
			owner.view.plugin.closeLoadingBar();
			VerifyCodeView.dialog.dismiss();
			// The shared accounts object is changed in place before it is saved, so the owner
			// holds the updated fields afterwards.
			owner.accounts.username = owner.view.plugin.uniteUserName(owner.accounts.username);
			owner.accounts.token = owner.view.plugin.getUserHelper().getToken();
			owner.accounts.secret = owner.view.plugin.getUserHelper().getTokenSecret();
			owner.view.accountSaver.save(owner.view.plugin.getApplicationContext(), owner.accounts);
		} else if (resultCode == -1) {
			// 登录错误
			owner.view.plugin.closeLoadingBar();
			owner.view.plugin.makeToast(owner.view.plugin.getResourceManager().getString("chat_login_fail") + "" + message);
			EditText pd = (EditText) VerifyCodeView.dialog.findViewById(ResourceUtil.getIdentifier(owner.view.plugin.getActivity().getPackageName(), "", ""));
			pd.setText("");
		}
	}
}
