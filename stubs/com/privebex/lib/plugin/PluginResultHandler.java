/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: receives the one result of a payment.
 */
package com.privebex.lib.plugin;

public interface PluginResultHandler {
	void onHandlePluginResult(PluginResult result);
}
