/*
 * Runs SDK start-up in a fixed order: the tracking API, then the skynet plugin, then the noUi
 * social init, and only after that marks Skynet as initialized and tells its init listener.
 */
package com.dornero.android;

import android.app.Activity;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.utils.LogUtil;

final class InitRunnable implements Runnable {
	final SkynetSettings settings;
	final Activity activity;
	
	InitRunnable(Activity activity, SkynetSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public final void run() {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i("Skynet", "SDK_VERSION="+ SkynetCache.get().getSdkVersion());
		}
		// 数据收集
		String channelId=SkynetCache.get().getChannelId();
		// This call is outside any try, so if it throws, sHasInitializingDone stays false and the
		// listener is never told.
		CalbeDexAPI.initApi(activity.getApplicationContext(),settings.key,channelId,SkynetCache.get().getSdkVersion());
		// 启动skynetSDK 
		try {
			// Invoked by name with a null result handler, so the plugin's outcome is not observed;
			// a failure is only logged.
			Skynet.invokePluginMethod("skynet", "initialize",
				new Class[]{Activity.class, String.class,String.class, PluginResultHandler.class, boolean.class},
				new Object[]{activity, settings.key, settings.secret, null,false});
		} catch (Exception e) {
			LogUtil.d(Skynet.TAG,"skynet initialize fail Exception");
		}
		try {
			UserLoginInterface userLoginInterface=(UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi");
		userLoginInterface.socialInit(activity, settings.getParams());
		} catch (Exception e) {
			LogUtil.d(Skynet.TAG,"skynet initialize  noUi UserLoginInterface fail Exception");
		}
		// Set after both plugin steps have run, whether or not either one threw.
		Skynet.sHasInitializingDone = true;
		if (Skynet.mInitListener != null) {
			Skynet.mInitListener.onSuccess();
		}
	}
}
