/*
 * Runnable that passes the parsed response of SinaLoginTask to its callback unchanged.
 */
package com.dornero.android.user.impl;

final class SinaLoginSuccessNotifier implements Runnable {

	final SinaLoginTask task;
	final Object result;
	SinaLoginSuccessNotifier(SinaLoginTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		task.callback.onSuccess(result);
	}
}
