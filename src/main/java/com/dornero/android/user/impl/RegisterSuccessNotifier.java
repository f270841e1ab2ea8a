package com.dornero.android.user.impl;

final class RegisterSuccessNotifier implements Runnable {

	final RegisterTask2 task;
	final Object result;
	
	RegisterSuccessNotifier(RegisterTask2 task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		task.callback.onSuccess(result);
	}
}
