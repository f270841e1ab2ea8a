/*
 * Runnable that delivers a failed response from SinaLoginTask to its callback; the stored Object
 * must be a ServerError for the cast to succeed.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;

final class SinaLoginErrorNotifier implements Runnable {

	final SinaLoginTask task;
	final Object error;
	SinaLoginErrorNotifier(SinaLoginTask task, Object error) {
		this.task = task;
		this.error = error;
	}

	@Override
	public final void run() {
		task.callback.onFailure((ServerError) error);
	}
}
