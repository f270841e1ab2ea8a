/*
 * Creates an AutoLoginDialog for the activity and the autoLogin flag, keeps it in the plugin's
 * autoLoginDialog field and shows it.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AutoLoginDialog;

final class ShowUidisposeDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    final boolean autoLogin;

    ShowUidisposeDialogTask(UserPlugin userPlugin, Activity activity, boolean autoLogin) {
        this.plugin = userPlugin;
        this.activity = activity;
        this.autoLogin = autoLogin;
    }

    @Override
    public final void run() {
        this.plugin.autoLoginDialog = new AutoLoginDialog(this.activity, this.autoLogin);
        // Exceptions from show are ignored, and the field still holds the new dialog.
        try {
            this.plugin.autoLoginDialog.show();
        } catch (Exception e) {
        }
    }
}
