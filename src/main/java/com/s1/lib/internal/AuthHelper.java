package com.s1.lib.internal;

/**
 * The OAuth header (OAuthHelper) under the name the newer user tasks use.
 */
public class AuthHelper {
	public static String getAuthorization(String method, String url) {
		return OAuthHelper.buildAuthorizationHeader(method, url);
	}
}
