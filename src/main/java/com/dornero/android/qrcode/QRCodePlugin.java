/*
 * encodeAsBitmap runs ZXing's QRCodeWriter with UTF-8 text and copies the resulting BitMatrix into
 * an ARGB bitmap, black for set modules and white for the rest. It returns null when encoding
 * fails. startScanner sends the SCAN action to the app's own package, and the result comes back to
 * the given activity under requestCode.
 */
package com.dornero.android.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.QRCodeInterface;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "QRCode" plugin: makes QR code images (ZXing) and starts the scanner, which hands the
 * text it read back to the calling activity (onActivityResult, extra SCAN_RESULT).
 */
public class QRCodePlugin extends Plugin implements QRCodeInterface {

    private static final String TAG = "QRCodePlugin";

    /** The scanner's action; the manifest names the activity that answers it. */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    private static QRCodePlugin sInstance;

    private QRCodePlugin() {
    }

    public static synchronized QRCodePlugin getInstance() {
        if (sInstance == null) {
            sInstance = new QRCodePlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public Bitmap encodeAsBitmap(String contents, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Makes ZXing encode the text as UTF-8, so non-ASCII content survives.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e(TAG, "encodeAsBitmap", e);
            return null;
        }
        // The size comes from the matrix, not the arguments, so the bitmap matches what ZXing
        // produced.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: with w = 100, the module at x = 3, y = 2 goes to index 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the pure black and white values as given.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void startScanner(Activity activity, int requestCode) {
        Intent intent = new Intent(SCAN_ACTION);
        // Limits the intent to this app's package, so only a scanner inside the app can answer it.
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }
}
