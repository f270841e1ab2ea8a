/*
 * Declares the noUi plugin's calls: get and post server actions with parameter maps, social
 * sign-in and sign-out, account and verification queries, and activity lifecycle hooks. Results
 * come back through a PluginResultHandler rather than as return values.
 */
package com.s1.lib.plugin.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Contract of the "noUi" plugin: sign-in without the SDK's screens, and server calls for the game.
 */
public interface UserLoginInterface extends PluginInterface {
    ArrayList<String> getAccountList();

    void get(String action, HashMap<String, Object> params, PluginResultHandler handler);

    void post(String action, HashMap<String, Object> params, PluginResultHandler handler);

    void socialInit(Activity activity, HashMap<String, Object> config);

    void socialLogin(Activity activity, int which, HashMap<String, Object> config, PluginResultHandler handler);

    void socialLogout(Context context, PluginResultHandler handler);

    void ledouNoUiAccountLogout(PluginResultHandler handler);

    Object getExtendValue(String key);

    void checkGameUid(String gameUid, PluginResultHandler handler);

    void getVerifyCode(PluginResultHandler handler);

    void getQQWXUserInfo(PluginResultHandler handler);

    void onCreate(Activity activity);

    void onRestart(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * PluginManager.onNewIntent skips plugins of this type, so such a plugin receives new intents
     * only when a caller invokes this method directly.
     */
    void onNewIntent(Intent intent);
}
