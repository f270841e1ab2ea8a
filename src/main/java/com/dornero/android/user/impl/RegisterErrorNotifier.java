/*
 * Runnable that delivers a registration failure to the SocialRegisterTask's callback; error must
 * be a ServerError or the cast throws.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;

final class RegisterErrorNotifier implements Runnable {

	final SocialRegisterTask task;
	final Object error;
	
	RegisterErrorNotifier(SocialRegisterTask task, Object error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public final void run() {
		task.callback.onFailure((ServerError) error);
	}
}
