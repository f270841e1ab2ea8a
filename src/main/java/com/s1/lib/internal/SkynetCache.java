package com.s1.lib.internal;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values of this process: what the facade and the plugins put (consumer key and secret,
 * channel params, tokens, ids), the game's current activity and the configuration. commit() keeps
 * the String values in the preferences "skynet_cache", where get() finds them after a restart.
 */
public class SkynetCache {
    private static final String PREFS = "skynet_cache";
    private static final String KEY_UDID = "new_udid";
    private static SkynetCache sInstance;

    private Context mContext;
    private WeakReference<Activity> mActivity;
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public static synchronized SkynetCache get() {
        if (sInstance == null) {
            sInstance = new SkynetCache();
        }
        return sInstance;
    }

    public static SkynetCache get(Context context) {
        SkynetCache cache = get();
        if (context != null && cache.mContext == null) {
            cache.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return cache;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void put(String key, Object value) {
        mValues.put(key, value);
    }

    public synchronized Object get(String key) {
        if (mValues.containsKey(key) || mContext == null) {
            return mValues.get(key);
        }
        return prefs().getString(key, null);
    }

    public synchronized void commit() {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> e : mValues.entrySet()) {
            if (e.getValue() instanceof String) {
                editor.putString(e.getKey(), (String) e.getValue());
            }
        }
        editor.commit();
    }

    public String getConsumerKey() {
        return (String) get("consumer_key");
    }

    public String getConsumerSecret() {
        return (String) get("consumer_secret");
    }

    public String getAccessToken() {
        return (String) get("access_token");
    }

    public String getTokenSecret() {
        return (String) get("token_secret");
    }

    /** The channel of this build, from the configuration. */
    public String getChannelId() {
        return getConfig("channel_id");
    }

    public String getSdkVersion() {
        return getConfig("sdk_version");
    }

    /** An id of this installation, made once and kept. */
    public synchronized String getNewUDID() {
        String udid = prefs().getString(KEY_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_UDID, udid).commit();
        }
        return udid;
    }

    /** A value of the SDK's configuration (skynet/config.properties), "" when there is none. */
    public String getConfig(String key) {
        return ConfigLoader.getInstance(mContext).getConfig(key);
    }

    public Activity getCurrentActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /** Ends the game's activity and the process with that status. */
    public void destroyActivitiesAndExit(int status) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        System.exit(status);
    }
}
