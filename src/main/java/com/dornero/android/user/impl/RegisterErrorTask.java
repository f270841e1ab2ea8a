/*
 * Passes a registration ServerError to the onFailure method of RegisterTask's callback.
 * RegisterTask creates it only for error results.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;

final class RegisterErrorTask implements Runnable {
	final RegisterTask parent;
	final Object error;

	RegisterErrorTask(RegisterTask parent, Object error) {
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run() {
		parent.callback.onFailure((ServerError) error);
	}
}
