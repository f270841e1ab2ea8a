/*
 * Reports a login result to the listener given at construction rather than to
 * Skynet.mLoginListener; with a null listener the result is dropped.
 */
package com.dornero.android;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;
import java.util.Set;

class LoginListenerResultHandler implements PluginResultHandler {
	final Skynet.LoginListener listener;
	
	LoginListenerResultHandler(Skynet.LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (listener != null) {
			Object obj = result.getRawMessage();
			// A JsonObject means a logged-in user: each member is copied into the Bundle as a
			// string, and anything else counts as a cancel.
			if (obj instanceof JsonObject) {
				Set<Map.Entry<String, JsonElement>> es = ((JsonObject) obj).entrySet();
				Bundle b = new Bundle();
				for (Map.Entry<String, JsonElement> e : es) {
					b.putString(e.getKey(), e.getValue().getAsString());
				}
				b.putInt("login_code", Skynet.LoginListener.USER_LOGIN);
				listener.onUserLoggedIn(b);
			} else {
				listener.onCallBack(Skynet.LoginListener.USER_CANCEL);
			}
		}
	}
}
