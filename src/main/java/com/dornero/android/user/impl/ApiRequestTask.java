/*
 * Runnable, owned by a VerifyCodeView, that performs one signed HTTP request synchronously on
 * whatever thread runs it and reports to the callback on that same thread. It parses the reply
 * without a target class. On success it first tries to read result.nickname from the JSON and
 * caches it as "nick_name" in SkynetCache.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.Call;
import com.s1.lib.internal.AuthHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiRequestTask implements Runnable {

	final VerifyCodeView owner;
	final String httpMethod;
	final String url;
	final HashMap params;
	final RequestCallback callback;
	
	ApiRequestTask(VerifyCodeView owner, String httpMethod, String url, HashMap params, RequestCallback callback) {
		this.owner = owner;
		this.httpMethod = httpMethod;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run() {
		RequestManager.RequestBuilder request = new RequestManager.RequestBuilder();
		request.setMethod(httpMethod);
		String fullUrl;
		// Any URL starting with "http", https included, is used as given; a relative path such as
		// "accounts/x" is appended to SkynetConfig.SKYNET_FEED_URL.
		if (url.startsWith("http")) {
			fullUrl =  url;
		} else {
			fullUrl = SkynetConfig.SKYNET_FEED_URL + url;
		}
		request.setUrl(fullUrl);
		request.setParams(params);
		request.setTimeout(20000L);
		// The Authorization value is computed from the final URL, so it has to follow the URL
		// resolution above.
		request.addHeader("Authorization", AuthHelper.getAuthorization(httpMethod, fullUrl));
		Call call = request.build().execute(RequestManager.getHttpClient());
		Object response = new ResponseParser(call).parse((Class) null);
		if (response instanceof ServerError) {
			ServerError error = (ServerError) response;
			// With a null callback the reply is dropped and the nickname caching is skipped too.
			if (callback != null) {
				callback.onFailure(error);
			}
		} else {
			if (callback != null) {
				try {
					JSONObject jo = new JSONObject(response.toString());
					jo = jo.getJSONObject("result");
					String nickName = jo.getString("nickname");
					SkynetCache.get().put("nick_name", nickName);
					SkynetCache.get().commit();
				} catch (JSONException e) {
					LogUtil.d("ApiPlugin", "====no nickname=====");
				}
				callback.onSuccess(response);
			}
		}
	}
}
