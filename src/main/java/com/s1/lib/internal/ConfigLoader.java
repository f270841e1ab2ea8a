package com.s1.lib.internal;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.LogUtil;

/**
 * The SDK's configuration of this game: the key=value asset skynet/config.properties. A key that is
 * not there reads as "". An address is pointed at the configured server (SkynetConfig.url).
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    static final String CONFIG_FILE = "skynet/config.properties";
    private static ConfigLoader sInstance;
    private final Properties mConfig = new Properties();

    private ConfigLoader(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                mConfig.load(new java.io.InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "can not read " + CONFIG_FILE, e);
        }
    }

    public static synchronized ConfigLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getConfig(String key) {
        String value = mConfig.getProperty(key, "").trim();
        return value.contains("://") ? SkynetConfig.url(value) : value;
    }
}
