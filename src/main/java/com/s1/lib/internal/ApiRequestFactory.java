package com.s1.lib.internal;

import android.content.Context;

/**
 * Creates the token request of a login flow. The type tells the server which credentials the
 * request carries: 0 user name and password, 4 this device (background login), 15 a saved
 * account's app key, access token and open id, 16 a new guest account.
 */
public class ApiRequestFactory {

	public static ApiRequest create(Context context, int type) {
		return new ApiRequest(context, type);
	}
}
