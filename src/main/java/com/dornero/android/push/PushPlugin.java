package com.dornero.android.push;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.LogUtil;

import local.push.PushService;

/**
 * The "push" plugin: registers this device with the push service when the game's activity is
 * created, and binds the player who logs in to it, so that messages to the player reach it.
 */
public class PushPlugin extends Plugin {

    private static final String TAG = "PushPlugin";

    private static PushPlugin sInstance;

    private String mClientId;

    private PushPlugin() {
    }

    public static synchronized PushPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new PushPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    public void initPushSdk(Activity activity) {
        mClientId = PushService.register(activity.getApplicationContext(), SkynetCache.get().getNewUDID());
        LogUtil.d(TAG, "push client " + mClientId);
    }

    public void bindUidAndUdid(Activity activity, String uid) {
        PushService.bind(mClientId, uid);
    }
}
