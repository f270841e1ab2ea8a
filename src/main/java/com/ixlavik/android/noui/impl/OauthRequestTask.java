/*
 * Builds one HTTP request from the given method, relative command and parameters, and sends it
 * with the shared client. The parsed answer then goes to the callback through
 * RequestExecutor.deliver.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.OAuthMachineFactory;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResponseWrapper;

import java.util.HashMap;

/** 用第三方登录返回的命令（相对路径及参数）向服务器请求乐逗的令牌，只用应用的 key 签名 */
final class OauthRequestTask implements Runnable {
	final UserLoginPlugin plugin;
	final String action;
	final String command;
	final HashMap<String, ?> params;
	final RequestCallback cb;

	OauthRequestTask(UserLoginPlugin plugin, String action, String command, HashMap<String, ?> params,
			RequestCallback cb) {
		this.plugin = plugin;
		this.action = action;
		this.command = command;
		this.params = params;
		this.cb = cb;
	}

	@Override
	public final void run() {
		// The full URL is built first because the Authorization header below is computed from the
		// same method and URL that the request uses.
		String url = RequestExecutor.RequestBuilder.wrapUrl(command, 0);
		RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
		builder.setMethod(action);
		builder.setUrl(url);
		builder.setParams(params);
		// Twenty seconds, in milliseconds.
		builder.setTimeout(20000L);
		builder.setHeader("Authorization", OAuthMachineFactory.generateGetRequestTokenOAuthHeader(action, url));
		// asObject(null) names no bean class, so the wrapped raw response is handed to deliver as
		// it is converted.
		Object result = new ResponseWrapper(builder.build().makeRequest(RequestExecutor.getHttpClient())).asObject(null);
		RequestExecutor.deliver(result, cb);
	}
}
