/*
 * Polls, every five seconds on its own thread, the top activity of the foremost running task and
 * matches it against the app's declared activity class names, reporting a player login through
 * SkynetDlog when one of them reaches the top and a logout when none is on top any longer. Polling
 * runs only if GET_TASKS was granted when the object was built. The last top status is shared by
 * the polling loop and exit, which both lock the instance; exit stops the loop and reports a
 * closing logout if the app was last on top.
 */
package com.dornero.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class TrackSessionStateThread implements Runnable {

	private boolean initOK = false;
	private volatile boolean stop = false;
	/**
	 * Milliseconds slept between two checks.
	 */
	private static final int CHECK_TOP_INTERVAL = 5000;
	// activities class name list
	private String[] mNames;

	private Context context;
	private static final String TAG = "skynetDlog";
	int count = 0;
	boolean isLastTopStatus = false;

	public TrackSessionStateThread(Context context) {
		this.context = context.getApplicationContext();
		// Without this permission mNames stays null and initOK false, so run returns at once.
		if (checkPermission(context, "android.permission.GET_TASKS")) {
			mNames = readAllActivityClassName();
			initOK = true;
		}
	}

	private String[] readAllActivityClassName() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_ACTIVITIES);

			ActivityInfo[] activityinfo = packageInfo.activities;
			if (activityinfo != null) {
				// Sized to the activity count, so every slot is filled in manifest order.
				String[] names = new String[activityinfo.length];
				int size = 0;
				for (ActivityInfo info : activityinfo) {
					names[size] = info.name;
					size++;
				}
				return names;
			}
		} catch (Exception e) {
		}
		// Null when the package lookup fails or declares no activities; check then returns before
		// reporting.
		return null;
	}

	// reports login/logout when the app's activities come to or leave the top
	private synchronized void check() {
		if (stop) {
			return;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(1);
		if (runningTaskInfo == null) {
			return;
		}
		if (runningTaskInfo.size() > 0) {
			ComponentName cn = runningTaskInfo.get(0).topActivity;
			if (cn != null) {
				String top = cn.getClassName();
				boolean isTop = false;

				if (mNames != null && top != null) {
					for (String name : mNames) {
						if (name.equals(top)) {
							isTop = true;
							break;
						}
					}
				} else {
					return;
				}
				// Only changes of state are reported: previous true and now false gives one
				// logout, and further polls in the same state report nothing.
				if (!isTop) {
					if (isLastTopStatus) {
						SkynetDlog.onPlayerLogout(context);
					}

				} else {
					if (!isLastTopStatus) {
						SkynetDlog.onPlayerLogin(context);
					}
				}
				isLastTopStatus = isTop;
				return;
			}
		}

	}

	public void run() {

		if (initOK) {

			while (!stop) {
				check();
				try {
					// An interrupted sleep is ignored; the loop keeps polling until stop is set.
					Thread.sleep(CHECK_TOP_INTERVAL);
				} catch (Exception e) {
					
				}

			}

		}
	}

	private static boolean checkPermission(Context context,
			String permission) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		String pkgName = context.getPackageName();
		if (packageManager.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED) {
			result = true;
		}
		return result;
	}

	public void stopTread() {
		this.stop = true;
	}

	/**
	 * Locked like check, and check returns once stop is set, so no login can follow this logout.
	 */
	public synchronized void exit() {
		this.stopTread();
		if (isLastTopStatus) {
			SkynetDlog.onPlayerLogout(context);
			isLastTopStatus = false;
		}
	}

}
