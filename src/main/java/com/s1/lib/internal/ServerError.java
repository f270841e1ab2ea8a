package com.s1.lib.internal;

/**
 * An error answer of the server ({"err_code":..,"err_detail":..}) or of the request layer. The text
 * shown to the user is the detail.
 */
public class ServerError {
	public int err_code;
	public String err_detail;

	@Override
	public String toString() {
		return err_detail;
	}
}
