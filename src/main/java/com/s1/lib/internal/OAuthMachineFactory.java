package com.s1.lib.internal;

/**
 * OAuth header signed with the consumer key alone, as the calls that obtain a token send it.
 */
public class OAuthMachineFactory {
	public static String generateGetRequestTokenOAuthHeader(String method, String url) {
		return OAuthHelper.buildHeader(method, url, null, null, null);
	}
}
