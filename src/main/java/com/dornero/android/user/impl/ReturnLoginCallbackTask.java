/*
 * Posted by GetCertificationTask for a readable reply whose errorcode is not "103". It forwards
 * the request's json and the reply to returnLoginCallBack with 1.
 */
package com.dornero.android.user.impl;

final class ReturnLoginCallbackTask implements Runnable {
    final GetCertificationTask task;
    final Object response;
    ReturnLoginCallbackTask(GetCertificationTask getCertificationTask, Object response) {
        this.task = getCertificationTask;
        this.response = response;
    }
    @Override
    public final void run() {
        this.task.plugin.returnLoginCallBack(this.task.json, this.response, 1);
    }
}
