package com.s1.lib.request;

/**
 * Retry rule of a BaseRequest: how many more attempts at most, and whether a response asks for one.
 */
public interface RetryInterface {
	int retryTimes();

	boolean needRetry(BaseResponse response);
}
