package com.s1.lib.internal;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog shown by a plugin.
 */
public class PluginDialog extends Dialog {
    public PluginDialog(Context context) {
        super(context);
    }
}
