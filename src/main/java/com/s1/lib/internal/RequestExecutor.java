package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.Call;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.request.RetryInterface;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK's request layer: builds requests against the SkynetConfig base URLs, runs them on a
 * shared pool and hands the parsed answer to a callback on the main thread.
 * <p>
 * Flags: 0x1 signs the request with the user's OAuth token (Authorization header) unless the
 * caller set one; 0x10000 takes SKYNET_SECURE_URL and 0x100000 SKYNET_PAYMENT_URL as the base of a
 * relative path, else SKYNET_FEED_URL.
 */
public class RequestExecutor {
	private static final String TAG = "RequestExecutor";

	public static final int FLAG_SIGNED = 0x1;
	public static final int FLAG_SECURE = 0x10000;
	public static final int FLAG_PAYMENT = 0x100000;

	private static final Executor sExecutor = Executors.newCachedThreadPool();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static HttpClient sHttpClient;

	public static synchronized HttpClient getHttpClient() {
		if (sHttpClient == null) {
			PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
			cm.setDefaultMaxPerRoute(20);
			cm.setMaxTotal(50);
			sHttpClient = new DefaultHttpClient(cm);
		}
		return sHttpClient;
	}

	public static Executor getThreadPoolExecutor() {
		return sExecutor;
	}

	/**
	 * Runs the request on the calling thread and parses the answer with ResponseWrapper: the bean
	 * of class cls (the text when cls is null), or a ServerError.
	 */
	public static Object request(String method, String pathOrUrl, Map<String, ?> params, int flags, Class<?> cls) {
		RequestBuilder builder = new RequestBuilder();
		builder.setMethod(method);
		builder.setUrl(RequestBuilder.wrapUrl(pathOrUrl, flags));
		builder.setFlags(flags);
		builder.setParams(params);
		return new ResponseWrapper(builder.build().makeRequest(getHttpClient())).asObject(cls);
	}

	public static void makeRequestInBackground(final String method, final String pathOrUrl, final Map<String, ?> params,
			final int flags, final Class<?> cls, final RequestCallback cb) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(request(method, pathOrUrl, params, flags, cls), cb);
			}
		});
	}

	/** Hands a parsed answer to the callback on the main thread. */
	public static void deliver(final Object result, final RequestCallback cb) {
		if (cb == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (result instanceof ServerError) {
					cb.onFail((ServerError) result);
				} else {
					cb.onSuccess(result);
				}
			}
		});
	}

	public static void runOnMainThread(Runnable r) {
		sMainHandler.post(r);
	}

	public static class RequestBuilder {
		private String mMethod = "GET";
		private String mUrl;
		private int mFlags;
		private Map<String, ?> mParams;
		private final HashMap<String, String> mHeaders = new HashMap<String, String>();
		private long mTimeout = 30 * 1000;
		private RetryInterface mRetry;
		private String mContentType;
		private byte[] mBody;

		public RequestBuilder setMethod(String method) {
			mMethod = method;
			return this;
		}

		public RequestBuilder setUrl(String url) {
			mUrl = url;
			return this;
		}

		public RequestBuilder setFlags(int flags) {
			mFlags = flags;
			return this;
		}

		public RequestBuilder setParams(Map<String, ?> params) {
			mParams = params;
			return this;
		}

		public RequestBuilder setHeader(String name, String value) {
			mHeaders.put(name, value);
			return this;
		}

		public RequestBuilder addHeader(String name, String value) {
			return setHeader(name, value);
		}

		public RequestBuilder setTimeout(long timeout) {
			mTimeout = timeout;
			return this;
		}

		public RequestBuilder setRetryInterface(RetryInterface retry) {
			mRetry = retry;
			return this;
		}

		/** A raw POST body; the params then go into the query string. */
		public RequestBuilder setBody(String contentType, byte[] body) {
			mContentType = contentType;
			mBody = body;
			return this;
		}

		public Request build() {
			return new Request(this);
		}

		/** Makes a path absolute against the base URL its flags choose; full URLs stay. */
		public static String wrapUrl(String path, int flags) {
			if (path.startsWith("http")) {
				return path;
			}
			String base = (flags & FLAG_PAYMENT) != 0 ? SkynetConfig.SKYNET_PAYMENT_URL
					: (flags & FLAG_SECURE) != 0 ? SkynetConfig.SKYNET_SECURE_URL : SkynetConfig.SKYNET_FEED_URL;
			return base + (path.startsWith("/") ? path.substring(1) : path);
		}

		public static String buildUrl(String path, int flags) {
			return wrapUrl(path, flags);
		}
	}

	/** A built request; execute(..) runs it once on the calling thread. */
	public static class Request extends BaseRequest {
		private final RequestBuilder b;
		private final String mFinalUrl;

		Request(RequestBuilder builder) {
			b = builder;
			// GET and raw-body requests carry the params in the query, other POSTs in a form body
			String query = b.mBody != null || "GET".equalsIgnoreCase(b.mMethod) ? encode(b.mParams) : "";
			mFinalUrl = query.length() == 0 ? b.mUrl : b.mUrl + (b.mUrl.contains("?") ? "&" : "?") + query;
		}

		/** Runs the request with the given client (the layer's own for anything else). */
		public Call execute(Object client) {
			return new Call(makeRequest(client instanceof HttpClient ? (HttpClient) client : getHttpClient()));
		}

		@Override
		protected HttpUriRequest getInnerRequest() {
			HttpUriRequest request;
			if ("GET".equalsIgnoreCase(b.mMethod)) {
				request = new HttpGet(mFinalUrl);
			} else {
				HttpPost post = new HttpPost(mFinalUrl);
				try {
					if (b.mBody != null) {
						ByteArrayEntity entity = new ByteArrayEntity(b.mBody);
						entity.setContentType(b.mContentType);
						post.setEntity(entity);
					} else {
						ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
						if (b.mParams != null) {
							for (Map.Entry<String, ?> e : b.mParams.entrySet()) {
								if (e.getValue() != null) pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
							}
						}
						post.setEntity(new UrlEncodedFormEntity(pairs, getDefaultEncoder()));
					}
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
				request = post;
			}
			for (Map.Entry<String, String> h : b.mHeaders.entrySet()) {
				request.setHeader(h.getKey(), h.getValue());
			}
			if ((b.mFlags & FLAG_SIGNED) != 0 && !b.mHeaders.containsKey("Authorization")) {
				request.setHeader("Authorization", OAuthHelper.buildAuthorizationHeader(b.mMethod, b.mUrl));
			}
			return request;
		}

		private static String encode(Map<String, ?> params) {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				try {
					for (Map.Entry<String, ?> e : params.entrySet()) {
						if (e.getValue() == null) continue;
						sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					}
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
			return sb.toString();
		}

		@Override
		public String getFinalUrl() {
			return mFinalUrl;
		}

		@Override
		protected String getPath() {
			return b.mUrl;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected HashMap<String, ?> getData() {
			return b.mParams == null ? null : new HashMap<String, Object>((Map<String, Object>) b.mParams);
		}

		@Override
		protected String getMethod() {
			return b.mMethod;
		}

		@Override
		protected int getFlags() {
			return b.mFlags;
		}

		@Override
		protected long getTimeout() {
			return b.mTimeout;
		}

		@Override
		protected RetryInterface getRetryInterface() {
			return b.mRetry;
		}
	}
}
