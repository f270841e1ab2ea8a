/*
 * Creates a GuildDialog for the activity with the static UserPlugin.sInstance and shows it.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.GuildDialog;

final class ShowLoginDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    ShowLoginDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        GuildDialog loginDialog = new GuildDialog(this.activity, UserPlugin.sInstance);
        // Exceptions from show are swallowed, so a failed display leaves no trace.
        try {
            loginDialog.show();
        } catch (Exception e) {
        }
    }
}
