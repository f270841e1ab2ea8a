/*
 * Writes each lifecycle state message to logcat at info level, with no debug switch.
 */
package com.calbedex.log;

import android.util.Log;

/**
 * 状态日志: 记录各模块的生命周期状态
 */
public class StateLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
