/*
 * Handles the reply to a verification-code request made for VerifyCodeView, signalling its handler
 * or showing an error.
 */
package com.dornero.android.user.impl;

import android.os.Message;
import android.util.Log;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class VerifyCodeCallback implements RequestCallback {

	final VerifyCodeView owner;
	final int messageWhat;
	VerifyCodeCallback(VerifyCodeView owner, int messageWhat) {
		this.owner = owner;
		this.messageWhat = messageWhat;
	}

	@Override
	public final void onSuccess(Object result) {
		Log.e(owner.tag, "success=" + result.toString());
		// Only a reply whose text contains "success" sends the handler a messageWhat message with
		// arg1 set to 1. Any other reply is just logged, and the owner's callback is never called
		// on success.
		if (result.toString().contains("success")) {
			Log.e(owner.tag, "获取验证码成功");
			Message msg = owner.handler.obtainMessage(messageWhat, "");
			msg.arg1 = 1;
			owner.handler.sendMessage(msg);
		}
	}

	@Override
	public final void onFailure(ServerError error) {
		Log.e(owner.tag, error.toString());
		// err_code -1 shows a generic localised message in place of the server text; the owner's
		// callback then gets the error in both cases.
		if (error.err_code != -1) {
			owner.plugin.makeToast(error.toString());
		} else {
			owner.plugin.makeToast(owner.plugin.getResourceManager().getString("dgc_get_code_error"));
		}
		if (owner.callback != null) {
			owner.callback.onFailure(error);
		}
	}
}
