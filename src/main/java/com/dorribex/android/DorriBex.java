/*
 * Wraps account, server-request and social-login operations for a game as static calls on plugins
 * looked up by name from the default PluginManager ("noUi", "qq", "weixin"). Most asynchronous
 * wrappers call Skynet.checkInit(), wrap the plugin call in a Runnable and pass it to
 * Skynet.sApiHandler.post instead of calling the plugin directly. Each PluginResult is collapsed
 * into an IxlavikCallback code plus the result message. Status.OK becomes RESULT_SUCCESS and other
 * statuses become RESULT_ERROR, except in socialLogin, where Status.CANCEL becomes RESULT_CANCLE.
 * The three user getters read extended values from the "noUi" plugin on the caller's thread and
 * turn missing values into an empty string.
 */
package com.dorribex.android;

import android.app.Activity;
import android.text.TextUtils;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.Skynet;

import java.util.ArrayList;
import java.util.HashMap;

public class DorriBex {
	/**
	 * Result sink shared by every asynchronous wrapper; code is one of the three constants below,
	 * and msg is the PluginResult message forwarded unchanged.
	 */
	public interface IxlavikCallback {
		public static final int RESULT_SUCCESS = 0;
		public static final int RESULT_ERROR = 1;
		/**
		 * In this class, only socialLogin produces this code, when the plugin reports
		 * Status.CANCEL.
		 */
		public static final int RESULT_CANCLE = 2;

		public void onReslut(int code, String msg);
	}

	/**
	 * 获取用户账号
	 */
	public static ArrayList<String> getAccountList() {
		// Runs on the caller's thread without calling checkInit and returns whatever list the
		// plugin returns, with no empty-value normalisation.
		PluginManager pm = PluginManager.getDefault(null);
		UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
		return sInterface.getAccountList();
	}

	/**
	 * 游戏获取服务器接口的封装get
	 */
	public static void get(
			final String actionName, 
			final HashMap<String, Object> params,
			final IxlavikCallback callback) {

		Skynet.checkInit();

		// The plugin is looked up inside the Runnable, so "noUi" is resolved when the posted
		// runnable executes, not when get is called.
		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
				sInterface.get(actionName, params, new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						// Any status other than OK, including a cancel, is reported as
						// RESULT_ERROR, and msg is forwarded in both branches.
						if (Status.OK == result.getStatus()) {
							callback.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else {
							callback.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}
				});
			}
		};
		Skynet.sApiHandler.post(r);
	}

	/**
	 * 游戏获取服务器接口的封装post
	 */
	public static void post(
			final String actionName, 
			final HashMap<String, Object> params, 
			final IxlavikCallback callback) {

		Skynet.checkInit();

		// Same flow as get; only the plugin method called differs.
		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
				sInterface.post(actionName, params, new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						if (Status.OK == result.getStatus()) {
							callback.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else {
							callback.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}
				});
			}
		};
		Skynet.sApiHandler.post(r);
	}

	/**
	 * 第三方平台登录入口
	 */
	public static void socialLogin(
			final Activity activity, 
			final int trye,
			final HashMap<String, Object> params,
			final IxlavikCallback callback) {

		Skynet.checkInit();

		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
				// trye and params are passed to the plugin unchanged and are not inspected here.
				sInterface.socialLogin(activity, trye,params, new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						// Logs the whole result before mapping, so non-OK outcomes are visible in
						// the log even though the caller only sees a code.
						LogUtil.d("DorriBex", "socialLogin response result:" + result + ",msg:" + msg);
						if (Status.OK == result.getStatus()) {
							callback.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else if(Status.CANCEL == result.getStatus()){
							callback.onReslut(IxlavikCallback.RESULT_CANCLE, msg);
						}else{
							callback.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}
				});
			}
		};
		Skynet.sApiHandler.post(r);
	}

	/**
	 * 退出当前账号
	 */
	public static void ledouAccountNoUiLogout(final IxlavikCallback cb) {
		Skynet.checkInit();

		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
				// The message is read only inside each branch, after the status has been checked.
				sInterface.ledouNoUiAccountLogout(new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						if (Status.OK == result.getStatus()) {
							cb.onReslut(IxlavikCallback.RESULT_SUCCESS, result.getMessage());
						} else {
							cb.onReslut(IxlavikCallback.RESULT_ERROR, result.getMessage());
						}
					}

				});
			}
		};

		Skynet.sApiHandler.post(r);
	}

	/**
	 * 退出当前的第三方平台账号
	 */
	@Deprecated
	public static void socialLogout(
			final Activity activity, 
			final IxlavikCallback callback) {

		Skynet.checkInit();

		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
				// Uses the same two-way OK/ERROR mapping as get, so a cancelled logout reaches the
				// callback as RESULT_ERROR.
				sInterface.socialLogout(activity, new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						if (Status.OK == result.getStatus()) {
							callback.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else {
							callback.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}
				});
			}
		};
		Skynet.sApiHandler.post(r);
	}

	/**
	 * 获取QQ用户相关的信息
	 */
	public static void getQQUserInfo(final IxlavikCallback cb) {
		// The "qq" plugin is cast to QQInterface inside the runnable, so a plugin of another type
		// under that name would throw a ClassCastException there, not in this method.
		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				QQInterface sInterface = (QQInterface) pm.findPlugin("qq");
				sInterface.getQQUserInfo(new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						if (Status.OK == result.getStatus()) {
							cb.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else {
							cb.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}

				});
			}
		};
		Skynet.sApiHandler.post(r);
	}
	
	/**
	 * 获取微信用户相关的信息
	 */
	public static void getWXUserInfo(final IxlavikCallback cb) {
		// Mirrors getQQUserInfo but resolves the "weixin" plugin as a WeixinInterface.
		final Runnable r = new Runnable() {
			@Override
			public final void run() {
				PluginManager pm = PluginManager.getDefault(null);
				WeixinInterface sInterface = (WeixinInterface) pm.findPlugin("weixin");
				sInterface.getWXUserInfo(new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						String msg = result.getMessage();
						if (Status.OK == result.getStatus()) {
							cb.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
						} else {
							cb.onReslut(IxlavikCallback.RESULT_ERROR, msg);
						}
					}

				});
			}
		};
		Skynet.sApiHandler.post(r);
	}
	
	/**
	 * 获取最近登录的用户ID
	 */
	public static String getUserId() {
		Skynet.checkInit();
		PluginManager pm = PluginManager.getDefault(null);
		UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
		// The extended value is cast to String. A null or empty value yields "", so this method
		// never returns null; for example, a missing LAST_LOGIN_USER_ID gives "".
		String userId = (String) sInterface.getExtendValue("LAST_LOGIN_USER_ID");
		return userId == null || TextUtils.isEmpty(userId) ? "" : userId;
	}

	/**
	 * 获取用户绑定的手机号
	 */
	public static String getUserBindedPhone() {
		Skynet.checkInit();
		PluginManager pm = PluginManager.getDefault(null);
		UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
		// Applies the same normalisation as getUserId to the PLAYER_PHONE_NUMBER entry.
		String userId = (String) sInterface
				.getExtendValue("PLAYER_PHONE_NUMBER");
		return userId == null || TextUtils.isEmpty(userId) ? "" : userId;
	}

	/**
	 * 获取用户的昵称
	 */
	public static String getUserNickName() {
		Skynet.checkInit();
		PluginManager pm = PluginManager.getDefault(null);
		UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
		// Applies the same normalisation to the NICK_NAME entry.
		String userId = (String) sInterface.getExtendValue("NICK_NAME");
		return userId == null || TextUtils.isEmpty(userId) ? "" : userId;
	}

	/**
	 * 校验游戏用户ID
	 */
	public static void checkGameUid(final String gameUid, final IxlavikCallback cb) {
		Skynet.checkInit();
		PluginManager pm = PluginManager.getDefault(null);
		UserLoginInterface sInterface = (UserLoginInterface) pm.findPlugin("noUi");
		// The plugin is called directly rather than through sApiHandler, so its checkGameUid runs
		// on the caller's thread before this method returns. The callback fires whenever the
		// plugin invokes the handler.
		sInterface.checkGameUid(gameUid, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(final PluginResult result) {
				String msg = result.getMessage();
				if (Status.OK == result.getStatus()) {
					cb.onReslut(IxlavikCallback.RESULT_SUCCESS, msg);
				} else {
					cb.onReslut(IxlavikCallback.RESULT_ERROR, msg);
				}
			}

		});
	}

}
