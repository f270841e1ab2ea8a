/*
 * Runnable, run on RequestManager's executor, that posts params to "sns/sinaGrantUrl" with a
 * signed Authorization header and a 10-second timeout. It parses the reply as SocialLoginInfo. It
 * then posts a success or error notifier through UserPlugin.post instead of calling the callback
 * on the executor thread.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.AuthHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.SocialLoginInfo;

import java.util.HashMap;

final class SinaLoginTask implements Runnable {

	final HashMap params;
	final RequestCallback callback;
	
	SinaLoginTask(HashMap params, RequestCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run() {
		UserPlugin plugin = UserPlugin.getInstance();
		RequestManager.RequestBuilder request = new RequestManager.RequestBuilder();
		// The same flag value goes to buildUrl and setFlags, and the header below is signed for
		// this built URL.
		String url = RequestManager.RequestBuilder.buildUrl("sns/sinaGrantUrl", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setFlags(4352);
		request.setParams(params);
		request.addHeader("Authorization", AuthHelper.getAuthorization("POST", url));
		request.setTimeout(10000L);
		Object response = new ResponseParser(request.build().execute(RequestManager.getHttpClient())).parse(SocialLoginInfo.class);
		// With a null callback the request is still made, but its result is dropped.
		if (response instanceof ServerError) {
			if (callback != null) {
				plugin.post(new SinaLoginErrorNotifier(this, response));
			}
		} else {
			if (callback != null) {
				plugin.post(new SinaLoginSuccessNotifier(this, response));
			}
		}
	}
}
