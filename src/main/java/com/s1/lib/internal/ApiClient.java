/*
 * Both methods only delegate. request starts RequestExecutor's background request with the same
 * arguments, and getExecutor returns RequestExecutor's own thread pool, so tasks submitted there
 * share it.
 */
package com.s1.lib.internal;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The request layer (RequestExecutor) under the name UserPlugin uses.
 */
public class ApiClient {
	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> cls, RequestCallback cb) {
		RequestExecutor.makeRequestInBackground(method, path, params, flags, cls, cb);
	}

	public static Executor getExecutor() {
		return RequestExecutor.getThreadPoolExecutor();
	}
}
