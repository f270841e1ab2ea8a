package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * A sign-in module of the "user" plugin (one per login type), loaded by UserModuleLoader.
 */
public interface UserModuleInterface {
    void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler);

    int getLoginType();

    String getFollowersUrl();

    String getFriendsUrl();

    String getBilateralUrl();
}
