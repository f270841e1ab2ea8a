/*
 * Debug output depends on SDKConfig.DEBUG_VERSION, read at each call; error output is always
 * written.
 */
package com.calbedex.utils;

import android.util.Log;

import com.calbedex.track.config.SDKConfig;

/**
 * 统计SDK日志: debug 日志只在 SDKConfig.DEBUG_VERSION 时输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
