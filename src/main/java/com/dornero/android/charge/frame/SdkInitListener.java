package com.dornero.android.charge.frame;

import android.util.Log;

import com.ixlavik.android.Ixlavik;

/**
 * Completion of Ixlavik initialization is only logged; nothing waits on it.
 */
final class SdkInitListener extends Ixlavik.IxlavikInterface {
    final ChargePlugin plugin;

    SdkInitListener(ChargePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSdkInitializeCompleted() {
        Log.e("DefrayPlugin", "支付初始化完成");
    }
}
