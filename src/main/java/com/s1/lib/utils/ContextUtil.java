/*
 * Static helpers that read display, package, network and storage facts from a given Context, plus
 * one that starts a package install. Methods that query the package manager or telephony return an
 * empty string when the query throws instead of passing the failure on. The device id comes from
 * SkynetCache rather than from the system.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.s1.lib.internal.SkynetCache;

import java.io.File;

/**
 * Device, package and network facts the SDK reads.
 */
public class ContextUtil {

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dip gives
		// 4.5 + 0.5 = 5 px, not 4.
		return (int) (dip * getDensity(context) + 0.5f);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Reads the current display metrics, so width and height swap when the orientation
		// changes.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The telephony device id, or "" when the device has none or it may not be read. */
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// Null becomes "" so callers need no null check; a missing permission throws and also
			// ends in "".
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The system's ANDROID_ID. */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** This installation's device id (SkynetCache's, made once and kept). */
	public static String getUUID(Context context) {
		return SkynetCache.get(context).getNewUDID();
	}

	/** "wifi", "mobile" or another connection type name in lower case, or "none". */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only three values come out: any active network that is not Wi-Fi is reported as
		// "mobile".
		return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isServerReachable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Checks only that the active network is connected; no server is contacted.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 of the app's first signing certificate, in lower-case hex. */
	public static String md5Sign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is used; Utils.md5 digests its hex text as UTF-8, not the
			// raw certificate bytes.
			return Utils.md5(info.signatures[0].toCharsString());
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isSdcardWritable(Context context) {
		// True only when external storage is mounted read-write; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void installPackage(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may be the application context, which cannot
		// start an activity without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
