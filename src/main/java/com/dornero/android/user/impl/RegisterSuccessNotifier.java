/*
 * Runnable that hands a registration result unchanged to the SocialRegisterTask's callback on
 * whichever thread runs it.
 */
package com.dornero.android.user.impl;

final class RegisterSuccessNotifier implements Runnable {

	final SocialRegisterTask task;
	final Object result;
	
	RegisterSuccessNotifier(SocialRegisterTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		task.callback.onSuccess(result);
	}
}
