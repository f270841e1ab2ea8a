/*
 * Gets an access token through OAuthMachine's begin(), which start and execute both call. Each of
 * the three overridden steps POSTs to a path under the feed base URL through post(). A String
 * answer goes to the machine's resolve methods, and a ServerError is passed on as it is. Later
 * steps read mRequestToken and mAuthorizedToken, so they rely on the earlier steps having filled
 * them. Parameters added in the constructor or through addParam go only to the authorize step.
 */
package com.s1.lib.internal;

import android.content.Context;

import com.s1.lib.utils.DeviceUtils;

import java.util.HashMap;

/**
 * Obtains an access token in OAuth's three steps against the server: oauth/request_token,
 * oauth/authorize (with "type", the device's "udid" and the parameters added; it is signed with
 * the current token, which identifies the user a background login renews) and
 * oauth/access_token. Listeners hear the result on the main thread.
 */
public class TokenRefresher extends OAuthMachine {

	public interface Callback {
		void onTokenReceived(String token, String secret);

		void onFailure(ServerError error);
	}

	/**
	 * Every refresher sends its type and the device udid at authorize time.
	 */
	public TokenRefresher(Context context, int type) {
		addExtraParameter("type", String.valueOf(type));
		addExtraParameter("udid", DeviceUtils.getUdid(context));
	}

	public void addParam(String name, String value) {
		addExtraParameter(name, value);
	}

	/**
	 * Adapts a Callback to a machine listener, so it too is called on the main thread.
	 */
	public void setCallback(final Callback cb) {
		setCallback(new OAuthHelper.TokenListener() {
			@Override
			public void onSuccess(String token, String secret) {
				cb.onTokenReceived(token, secret);
			}

			@Override
			public void onFail(ServerError error) {
				cb.onFailure(error);
			}
		});
	}

	/**
	 * Posts each result through the main-thread handler, whatever thread the machine reports on.
	 */
	public void setCallback(final OAuthMachineListener listener) {
		setMachineListener(new OAuthMachineListener() {
			@Override
			public void onSuccess(final String token, final String secret) {
				RequestExecutor.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(token, secret);
					}
				});
			}

			@Override
			public void onFail(final ServerError error) {
				RequestExecutor.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onFail(error);
					}
				});
			}
		});
	}

	public void start() {
		begin();
	}

	public void execute() {
		begin();
	}

	/**
	 * Flag 0 means no automatic signing, so the caller's header is the only Authorization header.
	 * A null params map sends an empty form body. asObject(null) gives the text, or a ServerError.
	 */
	private static Object post(String url, HashMap<String, String> params, String header) {
		RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
		builder.setMethod("POST");
		builder.setUrl(url);
		builder.setParams(params);
		builder.setHeader("Authorization", header);
		return new ResponseWrapper(builder.build().makeRequest(RequestExecutor.getHttpClient())).asObject((Class<?>) null);
	}

	@Override
	protected Object retrieveRequestToken() {
		String url = RequestExecutor.RequestBuilder.wrapUrl("oauth/request_token", 0);
		// Signed with the consumer key alone, since no token exists yet.
		Object r = post(url, null, OAuthMachineFactory.generateGetRequestTokenOAuthHeader("POST", url));
		return r instanceof String ? resolveUnauthorizedRequestTokenResponse((String) r) : r;
	}

	@Override
	protected Object authorizeRequestToken() {
		String url = RequestExecutor.RequestBuilder.wrapUrl("oauth/authorize", 0);
		HashMap<String, String> params = new HashMap<String, String>(getExtraParameters());
		params.put("oauth_token", mRequestToken.requestToken);
		// Signed with the current access token, which tells the server the user whose login this
		// renews.
		Object r = post(url, params, OAuthHelper.buildAuthorizationHeader("POST", url));
		return r instanceof String ? resolveAuthorizedToken((String) r) : r;
	}

	@Override
	protected Object retrieveAccessToken() {
		String url = RequestExecutor.RequestBuilder.wrapUrl("oauth/access_token", 0);
		// Signed with the authorized token and verifier. The request token secret forms the second
		// half of the HMAC key.
		Object r = post(url, null, OAuthHelper.buildHeader("POST", url, mAuthorizedToken.authorizedToken,
				mRequestToken.requestTokenSecret, mAuthorizedToken.authorizedVerifier));
		return r instanceof String ? resolveAccessToken((String) r) : r;
	}
}
