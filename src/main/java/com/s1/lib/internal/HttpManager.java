package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;

import java.util.Map;

/**
 * The request layer (RequestExecutor) under the name the newer user tasks use; requests run on
 * the calling thread.
 */
public class HttpManager {
	private static final HttpManager sInstance = new HttpManager();

	public static class RequestBuilder extends RequestExecutor.RequestBuilder {
	}

	public static HttpManager getInstance() {
		return sInstance;
	}

	public static HttpResponse request(String method, String path, Map<String, ?> params, int flags) {
		RequestBuilder builder = new RequestBuilder();
		builder.setMethod(method);
		builder.setUrl(RequestBuilder.buildUrl(path, flags));
		builder.setFlags(flags);
		builder.setParams(params);
		return builder.build().execute(sInstance);
	}
}
