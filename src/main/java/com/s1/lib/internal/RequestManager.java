/*
 * Passes calls through to RequestExecutor: background requests, its shared HttpClient and its
 * thread pool.
 */
package com.s1.lib.internal;

import org.apache.http.client.HttpClient;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The request layer (RequestExecutor) under the name AccountApi and its tasks use.
 */
public class RequestManager {
	/**
	 * Adds nothing to RequestExecutor's builder; it only offers it under this class's name.
	 */
	public static class RequestBuilder extends RequestExecutor.RequestBuilder {
	}

	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> cls, RequestCallback cb) {
		RequestExecutor.makeRequestInBackground(method, path, params, flags, cls, cb);
	}

	public static HttpClient getHttpClient() {
		return RequestExecutor.getHttpClient();
	}

	public static Executor getExecutor() {
		return RequestExecutor.getThreadPoolExecutor();
	}
}
