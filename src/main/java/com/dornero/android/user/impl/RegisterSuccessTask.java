/*
 * Passes a parsed registration result to the onSuccess method of RegisterTask's callback.
 * RegisterTask posts it only for non-error results.
 */
package com.dornero.android.user.impl;

final class RegisterSuccessTask implements Runnable {
	final RegisterTask parent;
	final Object result;

	RegisterSuccessTask(RegisterTask parent, Object result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run() {
		parent.callback.onSuccess(result);
	}
}
