/*
 * Stand-in for the game engine (the native side of the game, reached through JNI on a device).
 * It provides the three GLThread natives that ZxResUtill calls, receives the native notifications
 * of ZxSDKHelper (printed with their arguments and kept for reading), and, in place of the game's
 * own logic, turns command lines into the game's SDK calls through ZxSDKHelper.ZxSDKImp on the
 * main looper.
 */
package com.zx.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GLThread {
	/** Version of the game's resources, as the engine reports it. */
	public static final int GAME_VERSION = 1;

	/** Every notification the engine received, one printed line each. */
	public static final List<String> sNotifications = new ArrayList<String>();

	public static int nativeGameVersion() {
		return GAME_VERSION;
	}

	/** Resource root below the sd card, ending with a separator. */
	public static String nativeFileRootExt(String rootName) {
		return rootName + "/";
	}

	/** Application root below the sd card, starting with a separator. */
	public static String nativeFileAppRootExt(String rootName) {
		return "/" + rootName;
	}

	public static synchronized void nativeNotify(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		line.append(')');
		System.out.println(line);
		sNotifications.add(line.toString());
	}

	/**
	 * Makes the SDK call that one command line names, on the main looper:
	 * login, switch, logout, show, hide, charge ORDER NAME INTRO COUNT, exit.
	 * Returns false when the line names no call.
	 */
	public static boolean command(final ZxSDKHelper.ZxSDKImp sdk, String line) {
		final String[] w = line.trim().split("\\s+");
		Runnable call;
		if (w[0].equals("login")) {
			call = new Runnable() { public void run() { sdk.sdkDoLogin(); } };
		} else if (w[0].equals("switch")) {
			call = new Runnable() { public void run() { sdk.sdkChangeAccount(); } };
		} else if (w[0].equals("logout")) {
			call = new Runnable() { public void run() { sdk.sdkLoginOut(); } };
		} else if (w[0].equals("show")) {
			call = new Runnable() { public void run() { sdk.sdkShowSprite(); } };
		} else if (w[0].equals("hide")) {
			call = new Runnable() { public void run() { sdk.sdkHideSprite(); } };
		} else if (w[0].equals("charge") && w.length == 5 && w[4].matches("[0-9]+")) {
			call = new Runnable() { public void run() { sdk.sdkCharge(w[1], w[2], w[3], Integer.parseInt(w[4]), ""); } };
		} else if (w[0].equals("exit")) {
			call = new Runnable() { public void run() { sdk.sdkExit(); } };
		} else {
			System.out.println("unknown command: " + line + " (login, switch, logout, show, hide, charge ORDER NAME INTRO COUNT, exit)");
			return false;
		}
		new Handler(Looper.getMainLooper()).post(call);
		return true;
	}
}
