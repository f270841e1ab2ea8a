/*
 * Public static entry points for login-related calls. Each of get, post, socialLogin and
 * socialLogout first calls Skynet.checkInit and then posts a task to Skynet.sApiHandler, so the
 * work runs later on that handler's thread and the caller returns at once. The social tasks look
 * up the "noUi" plugin as a UserLoginInterface only when they run. Their result handlers turn the
 * plugin's PluginResult into an IxlavikCallback code plus the plugin's message. getAccountList
 * differs: it queries the same plugin directly on the calling thread, with no init check.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Ixlavik {
	private final String TAG = "LD_SkynetExtra";

	/**
	 * Receives the outcome of each request; interface fields are implicitly final, so the two
	 * codes act as constants.
	 */
	public interface IxlavikCallback {
		public static int RESULT_SUCCESS = 0;
		public static int RESULT_ERROR = 1;

		void onReslut(int result, String message);

	}

	/**
	 * Casts whatever findPlugin returns for "noUi" to UserLoginInterface and returns its list on
	 * the caller's thread.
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
		Skynet.sApiHandler.post(new SocialLoginTask(activity, socialtye, params, callback));
	}

	public static void socialLogout(final Activity activity, final IxlavikCallback callback) {
		Skynet.checkInit();
		Skynet.sApiHandler.post(new SocialLogoutTask(activity, callback));
	}

	/**
	 * Posted by Ixlavik.socialLogin. Hands the login to the "noUi" plugin and reports back through
	 * SocialLoginResultHandler.
	 */
	static final class SocialLoginTask implements Runnable {
		final Activity activity;
		final int type;
		/**
		 * Kept as the caller's reference and handed to the plugin as given, as a raw HashMap.
		 */
		final HashMap params;
		final Ixlavik.IxlavikCallback callback;

		SocialLoginTask(Activity activity, int type, HashMap params, Ixlavik.IxlavikCallback callback) {
			this.activity = activity;
			this.type = type;
			this.params = params;
			this.callback = callback;
		}

		/**
		 * Runs on sApiHandler's thread; the result handler is given this task so it can reach the
		 * caller's callback when the plugin answers.
		 */
		@Override
		public final void run() {
			((UserLoginInterface)PluginManager.getDefault(null).findPlugin("noUi")).socialLogin(this.activity, this.type, this.params, new SocialLoginResultHandler(this));
		}
	}

	static class SocialLoginResultHandler implements PluginResultHandler {
		final SocialLoginTask task;

		SocialLoginResultHandler(SocialLoginTask task) {
			this.task = task;
		}

		/**
		 * OK becomes RESULT_SUCCESS (0); any other status, for example CANCEL, becomes
		 * RESULT_ERROR (1). The plugin's message is forwarded unchanged either way.
		 */
		@Override
		public void onHandlePluginResult(PluginResult result) {
			String message = result.getMessage();
			if (PluginResult.Status.OK == result.getStatus()) {
				this.task.callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
				return;
			}
			this.task.callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
		}
	}

	/**
	 * Posted by Ixlavik.socialLogout. Asks the "noUi" plugin to log out and reports through
	 * SocialLogoutResultHandler.
	 */
	static final class SocialLogoutTask implements Runnable {
		final Activity activity;
		final Ixlavik.IxlavikCallback callback;

		SocialLogoutTask(Activity activity, Ixlavik.IxlavikCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public final void run() {
			((UserLoginInterface)PluginManager.getDefault(null).findPlugin("noUi")).socialLogout(this.activity, new SocialLogoutResultHandler(this));
		}
	}

	static class SocialLogoutResultHandler implements PluginResultHandler {
		final SocialLogoutTask task;

		SocialLogoutResultHandler(SocialLogoutTask task) {
			this.task = task;
		}

		@Override
		public void onHandlePluginResult(PluginResult result) {
			String message = result.getMessage();
			// Same mapping as SocialLoginResultHandler: OK becomes 0, anything else 1, with the message unchanged.
			if (PluginResult.Status.OK == result.getStatus()) {
				this.task.callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
				return;
			}
			this.task.callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
		}
	}
}
