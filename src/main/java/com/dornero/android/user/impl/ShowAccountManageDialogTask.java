/*
 * Builds an AccountManageDialog for the given activity and the plugin that created the task, then
 * shows it.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AccountManageDialog;

final class ShowAccountManageDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    ShowAccountManageDialogTask(UserPlugin userPlugin, Activity activity) {
        this.plugin = userPlugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AccountManageDialog(this.activity, this.plugin).show();
    }
}
