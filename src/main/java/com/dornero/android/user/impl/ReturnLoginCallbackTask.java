package com.dornero.android.user.impl;

final class ReturnLoginCallbackTask implements Runnable {
    final GetCertificationTask task;
    final Object response;
    ReturnLoginCallbackTask(GetCertificationTask getCertificationTask, Object obj) {
        this.task = getCertificationTask;
        this.response = obj;
    }
    @Override
    public final void run() {
        this.task.plugin.returnLoginCallBack(this.task.json, this.response, 1);
    }
}
