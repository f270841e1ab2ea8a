/*
 * Creates an AccountSettingsDialog for the given activity and plugin and shows it; the task keeps
 * no reference to the dialog.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AccountSettingsDialog;

final class ShowAccountSettingsDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    ShowAccountSettingsDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AccountSettingsDialog(this.activity, this.plugin).show();
    }
}
