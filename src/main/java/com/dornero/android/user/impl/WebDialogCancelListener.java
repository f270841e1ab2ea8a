/*
 * Cancel listener for the certification dialog. It reports a CANCEL plugin result to the plugin's
 * resultHandler, if one is set, reaching the plugin through the dialog task and its
 * GetCertificationTask.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;

final class WebDialogCancelListener implements DialogInterface.OnCancelListener {
    final ShowWebCertificationDialogTask task;
    
    WebDialogCancelListener(ShowWebCertificationDialogTask webCertificationDialogTask) {
        this.task = webCertificationDialogTask;
    }
    
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.task.plugin.verifyDialog.getWindow().getDecorView();
        if (this.task.task.plugin.resultHandler != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
            this.task.task.plugin.resultHandler.onHandlePluginResult(pluginResult);
        }
    }
}
