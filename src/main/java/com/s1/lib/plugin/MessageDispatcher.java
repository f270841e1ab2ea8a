/*
 * Keeps one process-wide table from message code to registered handlers. sendMessage gives each
 * handler its own copy of the message, delivered on that handler's thread.
 */
package com.s1.lib.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.os.Handler;
import android.os.Message;

/**
 * Hands a message from one plugin's screen to the plugin that registered its event code.
 */
public class MessageDispatcher {
    private static MessageDispatcher sInstance;
    /**
     * A handler is kept at most once per code, in the order it registered.
     */
    private final HashMap<Integer, List<Handler>> mHandlers = new HashMap<Integer, List<Handler>>();

    public static synchronized MessageDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDispatcher();
        }
        return sInstance;
    }

    public synchronized void registerEvent(Handler handler, int what) {
        List<Handler> list = mHandlers.get(what);
        if (list == null) {
            list = new ArrayList<Handler>();
            mHandlers.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /** Returns false when no handler registered the message's code. */
    public synchronized boolean sendMessage(Message msg) {
        List<Handler> list = mHandlers.get(msg.what);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Handler h : list) {
            // Each handler gets a fresh copy, because a Message may be queued only once; the
            // caller's msg itself is never sent.
            Message m = Message.obtain(msg);
            m.setTarget(h);
            h.sendMessage(m);
        }
        return true;
    }
}
