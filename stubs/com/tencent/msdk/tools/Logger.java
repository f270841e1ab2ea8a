// Stand-in for Tencent MSDK's Logger (outside SDK): writes to logcat.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(Object msg) {
        Log.d("MSDK", String.valueOf(msg));
    }
}
