/*
 * A Runnable that builds and shows a new SettingPhoneDialog for the given activity on each run, so
 * it can be posted to the UI thread, where dialogs must be shown.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.SettingPhoneDialog;

/**
 * 打开绑定手机界面
 */
final class ShowBindPhoneTask implements Runnable {
    final UserPlugin plugin;
    final Activity activity;

    ShowBindPhoneTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new SettingPhoneDialog(activity, plugin).show();
    }
}
