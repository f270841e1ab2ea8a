/*
 * Dismisses every dialog in the plugin's userLoginDialogs collection and logs each one before it
 * is dismissed.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

import com.s1.lib.utils.LogUtil;

final class DismissLoginDialogsTask implements Runnable {
    final UserPlugin plugin;
    DismissLoginDialogsTask(UserPlugin plugin){
        this.plugin = plugin;
    }
	@Override
	public final void run() {
		for (Dialog dialog : plugin.userLoginDialogs) {
			LogUtil.d("UserPlugin", "" + dialog.toString());
			dialog.dismiss();
		}
		return;
	}
}
