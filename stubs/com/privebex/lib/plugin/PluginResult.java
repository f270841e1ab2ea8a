/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the answer of a payment plugin, a status and an optional message.
 */
package com.privebex.lib.plugin;

public class PluginResult {
	public enum Status {
		OK, ERROR, CANCEL
	}

	private final Status status;
	private final String message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
