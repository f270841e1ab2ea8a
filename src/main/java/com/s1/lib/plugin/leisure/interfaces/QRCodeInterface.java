/*
 * Declares the QRCode plugin: text encoded into a bitmap of the given size, and a scanner launch.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Contract of the "QRCode" plugin.
 */
public interface QRCodeInterface {
    Bitmap encodeAsBitmap(String content, int width, int height);

    void startScanner(Activity activity, int requestCode);
}
