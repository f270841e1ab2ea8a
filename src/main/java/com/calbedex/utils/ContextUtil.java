/*
 * Package queries through PackageManager: whether a package is installed, and the MD5 of its first
 * signing certificate as lowercase hex. Both methods turn failures into false or null instead of
 * throwing.
 */
package com.calbedex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ContextUtil {

    public static boolean isApplicationInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so the catch,
            // not the null test, yields false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用签名的md5(小写十六进制); 未安装或无签名时为 null
     */
    public static String md5Sign(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed, so a package with several certificates is
            // identified by that one alone.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff. %02x pads 10 to
                // 0a, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
