package com.s1.lib.http;

import com.s1.lib.request.BaseResponse;

/**
 * A finished request as the newer callers see it: the status code and the response that
 * ResponseParser reads.
 */
public class HttpResponse {
	public final BaseResponse response;
	public int statusCode;

	public HttpResponse(BaseResponse response) {
		this.response = response;
		this.statusCode = response.mResponseCode;
	}
}
