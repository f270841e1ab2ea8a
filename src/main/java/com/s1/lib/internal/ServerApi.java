package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;

import org.apache.http.client.HttpClient;

import java.util.Map;

/**
 * The request layer (RequestExecutor) under the name the account and archive tasks use.
 */
public class ServerApi {
	public static class RequestBuilder extends RequestExecutor.RequestBuilder {
	}

	public static HttpClient getDefaultClient() {
		return RequestExecutor.getHttpClient();
	}

	public static HttpResponse request(String method, String path, Map<String, ?> params, int flags) {
		return HttpManager.request(method, path, params, flags);
	}

	/** POSTs data with the given content type, params in the query; the answer goes to cb. */
	public static void upload(final String contentType, final byte[] data, final String path, final int flags,
			final Map<String, ?> params, final RequestCallback cb) {
		RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				RequestBuilder builder = new RequestBuilder();
				builder.setMethod("POST");
				builder.setUrl(RequestBuilder.buildUrl(path, flags));
				builder.setFlags(flags);
				builder.setParams(params);
				builder.setBody(contentType, data);
				RequestExecutor.deliver(new ResponseParser(builder.build().execute(null)).parse(null), cb);
			}
		});
	}
}
