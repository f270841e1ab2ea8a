/*
 * Sends a signed POST to the "sns/sinaGrantUrl" endpoint on a pool thread and parses the reply as
 * a SocialLoginInfo. It hands the outcome back through the callback by way of plugin.post. A
 * ServerError goes to onFail and any other result goes to onSuccess. With a null callback the
 * request still runs, but nothing is reported.
 */
package com.dornero.android.user.sina;

import com.s1.lib.internal.OAuthMachineFactory;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;

import java.util.HashMap;

public final class UserRequest {

	
	
	/**
	 * Returns at once, because the whole request and response handling runs inside a task on
	 * RequestExecutor's thread pool.
	 */
	public static void sinaGrantUrl(final Plugin plugin, final HashMap<String, String> params, boolean needRequestNewAddress, final RequestCallback cb) {

		RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final BaseResponse response;
				RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
				// The same flags value feeds both wrapUrl and setFlags, so the built URL and the
				// request options stay in step.
				int flags = 4352;
				final String url = RequestExecutor.RequestBuilder.wrapUrl("sns/sinaGrantUrl", flags);
				builder.setMethod("POST");
				builder.setUrl(url);
				builder.setFlags(flags);
				builder.setParams(params);
				// The OAuth header is computed from the method and the already wrapped url, so it
				// has to come after wrapUrl and use the same method string as setMethod.
				builder.setHeader("Authorization", OAuthMachineFactory.generateGetRequestTokenOAuthHeader("POST", url));
				builder.setTimeout(10000L);
				BaseRequest request = builder.build();
				response = request.makeRequest(RequestExecutor.getHttpClient());

				final ResponseWrapper wrapper = new ResponseWrapper(response);
                final Object object = wrapper.asObject(SocialLoginInfo.class);
				
				// Failure is recognised only by the ServerError type; whatever else asObject
				// returns is passed to onSuccess as is.
				if (object instanceof ServerError) {
                    if (cb != null) {
                        // Callbacks are posted through the plugin rather than called directly on
                        // the pool thread.
                        plugin.post(new Runnable() {

                            @Override
                            public void run() {
                                cb.onFail((ServerError) object);
                            }

                        });
                    }
				} else {
					if (cb != null) {
						plugin.post(new Runnable() {

							@Override
							public void run() {
								cb.onSuccess(object);
							}
						});
					}
				}
			}

		});

	}
}
