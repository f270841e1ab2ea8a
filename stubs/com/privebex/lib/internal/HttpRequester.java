/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: its transport to the billing server. There is no billing server here: this stand-in makes
 * the record the server would make from the request (the request's values, a new "id" and
 * "paid": false, as no payment can succeed) and hands it to the callback on the main thread, read
 * into the asked class when one is given, else as JSON text.
 */
package com.privebex.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.privebex.lib.util.IdGenerator;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequester {
	public static void request(String method, final String url, HashMap<String, Object> params, int flags,
			final Class<?> type, final HttpCallback callback) {
		final Gson gson = new Gson();
		final JsonObject record = params == null ? new JsonObject() : gson.toJsonTree(params).getAsJsonObject();
		record.addProperty("id", IdGenerator.generate());
		record.addProperty("paid", false);
		LogUtil.info("HttpRequester", method + " " + url + " -> " + record);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSuccess(type == null ? record.toString() : gson.fromJson(record, type));
			}
		});
	}
}
