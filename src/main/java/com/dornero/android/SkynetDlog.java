package com.dornero.android;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.RequestVo;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.utils.LogUtil;

/**
 * Entry point for the dlog service, the "dlog" plugin: the facade and the user plugins invoke its
 * public methods by name. Every method does nothing unless the CalbeDexV2API class can be loaded,
 * so the SDK runs without that library.
 */
public class SkynetDlog extends Plugin {
	private static final String TAG = SkynetDlog.class.getSimpleName();

	private static TrackSessionStateThread mTs;

	private static final SkynetDlog sInstance = new SkynetDlog();

	public static SkynetDlog getInstance() {
		return sInstance;
	}

	@Override
	protected void onInitialize(Context context) {
	}

	/**
	 * Skynet.initialize: invokePluginMethod("dlog", "initDlogSdk", ...)
	 */
	public static void initDlogSdk(Context context, String gameId, String appKey,
			String channelId, String deviceId, String sdkVersion) {
		init(context, gameId, appKey, channelId, deviceId, sdkVersion);
	}

	/**
	 * login report with the ids the user plugins pass
	 */
	public static void PlayerLogin(String playerId, String openId, String gameId) {
		if (isEnable()) {
			CalbeDexV2API.PlayerLogin(newRequestVo(playerId, openId, gameId));
		}
	}

	public static void PlayerLogout(String playerId, String openId, String gameId) {
		if (isEnable()) {
			CalbeDexV2API.PlayerLogout(newRequestVo(playerId, openId, gameId));
		}
	}

	public static void PlayerRegister(String playerId, String openId, String gameId) {
		if (isEnable()) {
			CalbeDexV2API.PlayerRegister(newRequestVo(playerId, openId, gameId));
		}
	}

	public static void CustomEvent(String eventId, String param, String value) {
		if (isEnable()) {
			CustomEventVo vo = new CustomEventVo();
			vo.setEventId(eventId);
			vo.setEventParam(param);
			vo.setEventParamValue(value);
			CalbeDexV2API.CustomEventFlow(vo);
		}
	}

	private static RequestVo newRequestVo(String playerId, String openId, String gameId) {
		RequestVo rv = new RequestVo();
		rv.setvUsersid(playerId);
		rv.setvOpenId(openId);
		rv.setvGameId(gameId);
		return rv;
	}

	/**
	 * dlog service initialization method; also starts the session tracking
	 * thread
	 */
	public static void init(Context context, String gameId, String appKey,
			String channelId, String deviceId, String sdkVersion) {
		if (isEnable()) {
			LogUtil.d(TAG, "init");
			// init dlog service
			try {
				CalbeDexV2API.initApi(context, gameId, appKey, channelId,
						deviceId, sdkVersion);
			} catch (Exception e) {
				LogUtil.e(TAG, "dlog init failed!");
				e.printStackTrace();
			}
			// The tracking thread starts even when initApi throws, because that failure is only
			// logged. Each call to init starts another thread, and onExit reaches only the newest
			// one.
			mTs = new TrackSessionStateThread(context);
			new Thread(mTs).start();
		}
	}

	/**
	 * forwards the resume event to the dlog service
	 */
	public static void onResume(Context context) {
		if (isEnable()) {
			CalbeDexV2API.onResume(context);
		}
	}

	/**
	 * forwards the pause event to the dlog service
	 */
	public static void onPause(Context context) {
		if (isEnable()) {
			CalbeDexV2API.onPause(context);
		}
	}

	/**
	 * reports a player login with the current user's ids
	 */
	public static void onPlayerLogin(Context context) {
		if (isEnable()) {
			try {
				UserInterface usersPlugin = (UserInterface) PluginManager
						.getDefault(null).findPlugin("user");
				// The cast fails with ClassCastException if a value is not a String. The catch
				// below logs it.
				String uid = (String) usersPlugin.getExtendValue("PID");
				String openId = (String) usersPlugin.getExtendValue("OPEN_ID");
				String gameId = (String) usersPlugin.getExtendValue("GID");
				// A null or empty user id means nothing is reported; the case is only logged.
				if (!TextUtils.isEmpty(uid)) {
					RequestVo requestVo = new RequestVo();
					requestVo.setvUsersid(uid);
					requestVo.setvOpenId(openId);
					requestVo.setvGameId(gameId);
					CalbeDexV2API.PlayerLogin(requestVo);
				} else {
					LogUtil.d("SkynetDlog", "onPlayerLogin user id is null!");
				}

			} catch (Throwable e) {
				// Throwable is caught so a missing user plugin or a bad value cannot escape to the
				// caller, which may be the polling thread.
				LogUtil.e("SkynetDlog", "onPlayerLogin error:" + e.getMessage());
			}

		}
	}

	/**
	 * reports a player logout with the current user's ids
	 */
	public static void onPlayerLogout(Context context) {
		if (isEnable()) {
			try {
				UserInterface usersPlugin = (UserInterface) PluginManager
						.getDefault(null).findPlugin("user");
				String uid = (String) usersPlugin.getExtendValue("PID");
				String openId = (String) usersPlugin.getExtendValue("OPEN_ID");
				String gameId = (String) usersPlugin.getExtendValue("GID");
				if (!TextUtils.isEmpty(uid)) {
					RequestVo requestVo = new RequestVo();
					requestVo.setvUsersid(uid);
					requestVo.setvOpenId(openId);
					requestVo.setvGameId(gameId);
					CalbeDexV2API.PlayerLogout(requestVo);
				} else {
					LogUtil.d("SkynetDlog", "user id is null!");
				}
			} catch (Throwable e) {
				LogUtil.e("SkynetDlog",
						"onPlayerLogout error " + e.getMessage());
			}
		}
	}

	/**
	 * stop start/end session reporting thread
	 */
	public static void onExit() {
		// Does nothing if init was never called or the library is absent.
		if (isEnable() && mTs != null)
			mTs.exit();
	}
	
	/**
	 * The class is loaded without being initialized and is checked again on every call. Any
	 * failure counts as disabled.
	 */
	private static boolean isEnable() {
		boolean ret = false;
		try {
			Class.forName("com.calbedex.v2.CalbeDexV2API", false,
					SkynetDlog.class.getClassLoader());
			ret = true;
		} catch (Throwable e) {
			LogUtil.e(TAG, "dlog jar is no found!");
		}
		return ret;
	}

}
