/*
 * Defines the calls that an SDK implementation offers the game (ZxSDKImp), plus static relays from
 * SDK events to the engine. Each native* method passes its own name and arguments to
 * GLThread.nativeNotify. Login success passes the user's id, token, secret token and SDK name
 * instead of a message and a pair of codes. All state is static: the activity of the most recently
 * created helper, which normalQuitApp uses, and one SDKUserInfo shared by every caller.
 */
package com.zx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The game's side of the SDK: the calls the game makes (ZxSDKImp) and the notifications that go
 * back to the engine (native side, GLThread).
 */
public class ZxSDKHelper {
	public interface ZxSDKImp {
		void initSDK();
		void sdkDoLogin();
		void sdkShowSprite();
		void sdkHideSprite();
		void sdkCharge(String strOrderID, String strProductName, String strProductIntro, int ProductCount, String strExtraInfo);
		void sdkOnSaveInstanceState(Bundle savedInstanceState);
		void sdkonRestart();
		void sdkonStart();
		void sdkExit();
		void sdkLoginOut();
		void sdkChangeAccount();
		void sdkQuitApp();
		void sdkOnStop();
		void sdkOnPause();
		void sdkOnDestroy();
		void sdkOnResume();
		void sdkonActivityResult(int requestCode, int resultCode, Intent data);
		void sdkExtraProcess(Intent data);
		void sdkCustomAction(int iType, HashMap<String, String> mData);
	}

	private static Activity sActivity = null;
	/**
	 * Final and created only once, so SDK code fills this object in place through getUserInfo
	 * rather than replacing it.
	 */
	private static final SDKUserInfo sUserInfo = new SDKUserInfo();

	public ZxSDKHelper(Activity activity) {
		// Replaces any earlier activity, so normalQuitApp finishes only the activity of the most
		// recently created helper.
		sActivity = activity;
	}

	public static SDKUserInfo getUserInfo() {
		return sUserInfo;
	}

	public static void normalQuitApp() {
		if (sActivity != null) {
			sActivity.finish();
		}
	}

	public static void nativeonInitSDKNotify(String msg, int code, int result) {
		GLThread.nativeNotify("nativeonInitSDKNotify", msg, code, result);
	}

	public static void nativeonLoginSuccess(SDKUserInfo info) {
		GLThread.nativeNotify("nativeonLoginSuccess", info.getUserID(), info.getUserToken(),
				info.getUserSecretToken(), info.getSDKName());
	}

	public static void nativeonLoginFailedNotify(String msg, int code, int result) {
		GLThread.nativeNotify("nativeonLoginFailedNotify", msg, code, result);
	}

	public static void nativeonSDKLoginoutNotify(String msg, int code, int result) {
		GLThread.nativeNotify("nativeonSDKLoginoutNotify", msg, code, result);
	}

	public static void nativeonChargeNotify(String msg, int code, int result) {
		GLThread.nativeNotify("nativeonChargeNotify", msg, code, result);
	}
}
