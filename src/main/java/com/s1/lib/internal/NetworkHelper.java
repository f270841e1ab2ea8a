package com.s1.lib.internal;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The request layer (RequestExecutor) under the name the RenRen module and ActivationManager use.
 */
public class NetworkHelper {
	public static void request(String method, String pathOrUrl, Map<String, ?> params, int flags, Class<?> cls, RequestCallback cb) {
		RequestExecutor.makeRequestInBackground(method, pathOrUrl, params, flags, cls, cb);
	}

	public static Executor getExecutor() {
		return RequestExecutor.getThreadPoolExecutor();
	}
}
