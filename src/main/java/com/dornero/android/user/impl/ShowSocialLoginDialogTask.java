/*
 * Builds a SocialLoginDialog for the given activity and plugin and shows it, without catching any
 * exception from show.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.SocialLoginDialog;

final class ShowSocialLoginDialogTask implements Runnable {

    final UserPlugin plugin;

    final Activity activity;

    ShowSocialLoginDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new SocialLoginDialog(this.activity, this.plugin).show();
    }
}
