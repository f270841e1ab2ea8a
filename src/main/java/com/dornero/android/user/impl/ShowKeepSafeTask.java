/*
 * A Runnable that builds and shows a new SettingSafeDialog for the given activity on each run, so
 * it can be posted to the UI thread, where dialogs must be shown.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.SettingSafeDialog;

/**
 * 打开密保问题界面
 */
final class ShowKeepSafeTask implements Runnable {
    final UserPlugin plugin;
    final Activity activity;

    ShowKeepSafeTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new SettingSafeDialog(activity, plugin).show();
    }
}
