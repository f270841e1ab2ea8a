package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * A plugin told when the player has signed in.
 */
public interface OnLoginListener {
    void onUserLoggedIn(Activity activity);
}
