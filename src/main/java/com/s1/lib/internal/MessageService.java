package com.s1.lib.internal;

import android.content.Context;

/**
 * The one message service of the process, kept by the float layer.
 */
public class MessageService {
    private static MessageService sInstance;
    private final Context mContext;

    private MessageService(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageService(context);
        }
        return sInstance;
    }
}
