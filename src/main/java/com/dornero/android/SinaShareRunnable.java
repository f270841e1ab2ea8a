/*
 * Posts a share through the plugin registered as "sina" and reports the outcome via
 * SinaShareResultHandler. It sends the activity, type, text, image bytes and the parallel key and
 * value arrays given at construction.
 */
package com.dornero.android;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SinaInterface;

final class SinaShareRunnable implements Runnable {
	
	final Skynet.PostSnsCallback callback;
	final Activity activity;
	final int type;
	final String msg;
	final byte[] image;
	final String[] keys;
	final String[] values;

	SinaShareRunnable(Skynet.PostSnsCallback callback, Activity activity,
			int type, String msg, byte[] image, String[] keys,
			String[] values) {
		super();
		this.callback = callback;
		this.activity = activity;
		this.type = type;
		this.msg = msg;
		this.image = image;
		this.keys = keys;
		this.values = values;
	}

	public final void run() {
		// The action event is reported to CalbeDexAPI before the plugin lookup and the share, so
		// it is recorded even if the share later fails.
		CalbeDexAPI.onActionReportEvent(160054);
		
		SinaShareResultHandler handler = new SinaShareResultHandler(this);
		SinaInterface sinaPlugin = (SinaInterface) PluginManager.getDefault(null).findPlugin("sina");
		sinaPlugin.shareToSinaByServer(activity, type, msg, image, keys, values, handler);
		
	}

}
