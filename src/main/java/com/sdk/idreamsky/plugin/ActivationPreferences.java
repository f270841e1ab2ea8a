package com.sdk.idreamsky.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The players activated on this device, kept in the app's preferences.
 */
final class ActivationPreferences {
    private static ActivationPreferences instance;
    private final SharedPreferences prefs;

    private ActivationPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("activation", Context.MODE_PRIVATE);
    }

    static synchronized ActivationPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ActivationPreferences(context);
        }
        return instance;
    }

    /** True only when value is the one saved under key. */
    boolean isSaved(String key, String value) {
        return value != null && value.equals(prefs.getString(key, null));
    }

    void save(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
