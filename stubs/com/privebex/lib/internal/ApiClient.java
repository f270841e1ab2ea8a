/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: requests to the billing server's api by path.
 */
package com.privebex.lib.internal;

import java.util.HashMap;

public class ApiClient {
	public static void request(String method, String path, HashMap<String, Object> params, int flags,
			Class<?> type, HttpCallback callback) {
		HttpRequester.request(method, path, params, flags, type, callback);
	}
}
