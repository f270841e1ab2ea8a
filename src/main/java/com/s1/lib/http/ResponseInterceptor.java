package com.s1.lib.http;

import com.s1.lib.request.BaseResponse;
import com.s1.lib.request.RetryInterface;

/**
 * Retry rule in the newer callers' terms; a request builder takes it as its RetryInterface.
 */
public interface ResponseInterceptor extends RetryInterface {
	int getRetryCount();

	boolean intercept(HttpResponse response);

	default int retryTimes() {
		return getRetryCount();
	}

	default boolean needRetry(BaseResponse response) {
		return intercept(new HttpResponse(response));
	}
}
