package com.s1.lib.http;

import com.s1.lib.request.BaseResponse;

/**
 * A finished request under the name RequestManager's callers use.
 */
public class Call extends HttpResponse {
	public Call(BaseResponse response) {
		super(response);
	}
}
