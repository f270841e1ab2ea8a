package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static entry points. The calls below check init and then post their work to Skynet.sApiHandler,
 * so they return before the request runs.
 */
public abstract class Ixlavik {
	private final String TAG = "LD_SkynetExtra";

	public interface IxlavikCallback {
		/**
		 * Codes passed to onReslut. Plugin status OK maps to 0, and any other status maps to 1.
		 */
		public static int RESULT_SUCCESS = 0;
		public static int RESULT_ERROR = 1;

		void onReslut(int result, String message);

	}

	/**
	 * Unlike the methods below, this runs on the calling thread and skips Skynet.checkInit.
	 */
	public static ArrayList<String> getAccountList() {
		return ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getAccountList();
	}

	public static void get(final String action, final HashMap<String, Object> params, final IxlavikCallback callback) {
		Skynet.checkInit();
		Skynet.sApiHandler.post(new Ixlavik$1(action, params, callback));
	}

	public static void post(final String action, final HashMap<String, Object> params, final IxlavikCallback callback) {
		Skynet.checkInit();
		Skynet.sApiHandler.post(new Ixlavik$2(action, params, callback));
	}

	public static void socialLogin(final Activity activity, final int socialtye, final HashMap<String, Object> params, final IxlavikCallback callback) {
		Skynet.checkInit();
		Skynet.sApiHandler.post(new Ixlavik$3(activity, socialtye, params, callback));
	}

	public static void socialLogout(final Activity activity, final IxlavikCallback callback) {
		Skynet.checkInit();
		Skynet.sApiHandler.post(new Ixlavik$4(activity, callback));
	}

}
