/*
 * Returns ANDROID_ID when it is non-empty. Otherwise it creates a random UUID once, saves it in
 * private preferences and returns that saved id on later calls.
 */
package com.calbedex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识: ANDROID_ID, 取不到时生成一个并保存
 */
public class UDIDUtil {

    private static final String PREF = "calbedex_udid";

    public static String getUdid(Context context) {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        udid = sp.getString("udid", null);
        // Generation happens only when nothing is stored.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // commit writes synchronously, so the next call reads back the same id.
            sp.edit().putString("udid", udid).commit();
        }
        return udid;
    }
}
