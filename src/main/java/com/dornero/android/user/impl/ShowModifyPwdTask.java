/*
 * A Runnable that builds and shows a new SettingPwdDialog for the given activity on each run, so
 * it can be posted to the UI thread, where dialogs must be shown.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.SettingPwdDialog;

/**
 * 打开修改密码界面
 */
final class ShowModifyPwdTask implements Runnable {
    final UserPlugin plugin;
    final Activity activity;

    ShowModifyPwdTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        new SettingPwdDialog(activity, plugin).show();
    }
}
