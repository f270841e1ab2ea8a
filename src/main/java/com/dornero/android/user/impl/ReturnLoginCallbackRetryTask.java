/*
 * Posted by GetCertificationTask when its reply cannot be read as JSON but a network is available.
 * It passes the request's json and the raw reply to returnLoginCallBack with 1.
 */
package com.dornero.android.user.impl;

final class ReturnLoginCallbackRetryTask implements Runnable {
    final GetCertificationTask task;
    final Object response;
    ReturnLoginCallbackRetryTask(GetCertificationTask getCertificationTask, Object response) {
        this.task = getCertificationTask;
        this.response = response;
    }
    @Override
    public final void run() {
        this.task.plugin.returnLoginCallBack(this.task.json, this.response, 1);
    }
}
