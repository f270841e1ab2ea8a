/*
 * Applies ResponseWrapper to the inner response of an HttpResponse.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;

/**
 * ResponseWrapper's rules over an HttpResponse (or Call).
 */
public class ResponseParser extends ResponseWrapper {
	public ResponseParser(HttpResponse response) {
		super(response.response);
	}

	public Object parse(Class<?> cls) {
		return asObject(cls);
	}

	/**
	 * Gives the same result as parse.
	 */
	public Object parseRaw(Class<?> cls) {
		return asObject(cls);
	}
}
