/*
 * Sizes a dialog's window: its width comes from LoginUiParams built for the plugin's current
 * activity, and its height wraps the content. get returns a new helper on every call, and that
 * helper holds nothing but the plugin.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.view.WindowManager;

import com.dornero.android.user.widget.LoginUiParams;

/**
 * Gives the login dialogs of a plugin their window size.
 */
final class DialogHelper {
    final UserPlugin plugin;

    private DialogHelper(UserPlugin plugin) {
        this.plugin = plugin;
    }

    static DialogHelper get(UserPlugin plugin) {
        return new DialogHelper(plugin);
    }

    void attach(Dialog dialog) {
        LoginUiParams params = new LoginUiParams(plugin.getActivity());
        // The attributes are read, edited and set back, so only width and height change. The
        // dialog's window must already exist.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = params.DIALOG_WIDTH;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
