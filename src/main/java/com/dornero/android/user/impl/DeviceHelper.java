/*
 * Builds a fresh DeviceInfo on each call from the udid of the stored context and the platform's
 * model and release strings. Nothing is cached between calls.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.os.Build;

import com.s1.lib.device.DeviceInfo;
import com.s1.lib.utils.DeviceUtils;

/**
 * Reads the device's id, model and system version.
 */
final class DeviceHelper {
    final Context context;

    DeviceHelper(Context context) {
        this.context = context;
    }

    DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.udid = DeviceUtils.getUdid(context);
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }
}
