/*
 * Handles the result of a forum URL request. On OK status it takes the message as the forum URL
 * and starts the forum SDK through Skynet.invokePluginMethod, passing the stored context and
 * capture listener.
 */
package com.dornero.android;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.ForumSdkCaptureListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class Skynet$29 implements PluginResultHandler {
	final ForumSdkCaptureListener forumSdkCaptureListener;
	final Context mContext;

	Skynet$29(Context context, ForumSdkCaptureListener captureListener) {
		mContext = context;
		forumSdkCaptureListener = captureListener;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		// Any other status is ignored and no callback is made.
		if (result.getStatus().equals(PluginResult.Status.OK)) {
			String forusUrl = result.getMessage();
			// An exception from the plugin call is logged instead of propagated.
			try {
				Skynet.invokePluginMethod(
					 "forum",
					"startForumSdk",
					new Class[]{Context.class, String.class, ForumSdkCaptureListener.class},
					new Object[]{mContext, forusUrl, forumSdkCaptureListener});
			} catch (Exception e) {
				Log.i("Skynet", "==no find forum plugin==");
			}

		}
	}
}
