/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the answer of a request: the result read into the asked class, or an error.
 */
package com.privebex.lib.internal;

public interface HttpCallback {
	void onSuccess(Object result);

	void onFail(String error);
}
