/*
 * Creates a ForumDialog with the static UserPlugin.sInstance, stores it in the plugin's
 * forumDialog field and shows it.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.ForumDialog;

final class ShowForumDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    ShowForumDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.plugin.forumDialog = new ForumDialog(this.activity, UserPlugin.sInstance);
        // Any exception from show is swallowed, and the new dialog stays in forumDialog.
        try {
            this.plugin.forumDialog.show();
        } catch (Exception e) {
        }
    }
}
