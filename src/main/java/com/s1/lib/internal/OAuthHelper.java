/*
 * Builds OAuth 1.0 Authorization headers for server calls. buildHeader collects the oauth_
 * parameters in a sorted map, makes the base string from the upper-cased method, the URL without
 * its query and those parameters, signs it with HMAC-SHA1 and writes every pair, signature
 * included, into one header. The key is the consumer secret from SkynetCache plus a token secret.
 * buildAuthorizationHeader signs with the stored access token; the token steps call buildHeader
 * directly with other tokens.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the OAuth 1.0 "Authorization" header (HMAC-SHA1 over the method and the URL, keyed with
 * the consumer secret and the token secret) that the SDK's server calls carry.
 */
public class OAuthHelper {

	public interface TokenListener extends OAuthMachine.OAuthMachineListener {
	}

	/** Header signed with the user's access token when there is one. */
	public static String buildAuthorizationHeader(String method, String url) {
		return buildHeader(method, url, SkynetCache.get().getAccessToken(), SkynetCache.get().getTokenSecret(), null);
	}

	public static TokenRefresher createTokenRefresher(Context context, int type) {
		return new TokenRefresher(context, type);
	}

	/**
	 * The TreeMap keeps the keys sorted, which gives the base string and the header the same
	 * order. Only the oauth_ values enter the base string; the URL's query and the request params
	 * do not.
	 */
	static String buildHeader(String method, String url, String token, String tokenSecret, String verifier) {
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("oauth_consumer_key", nz(SkynetCache.get().getConsumerKey()));
		p.put("oauth_nonce", Long.toHexString(Double.doubleToLongBits(Math.random())));
		p.put("oauth_signature_method", "HMAC-SHA1");
		p.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		p.put("oauth_version", "1.0");
		// An empty or null token drops oauth_token, which gives a header signed with the consumer
		// key alone.
		if (!TextUtils.isEmpty(token)) p.put("oauth_token", token);
		if (verifier != null) p.put("oauth_verifier", verifier);
		StringBuilder base = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			base.append(base.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(enc(e.getValue()));
		}
		int q = url.indexOf('?');
		String text = method.toUpperCase() + "&" + enc(q < 0 ? url : url.substring(0, q)) + "&" + enc(base.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// A null secret counts as empty, so with no token secret the key ends in a bare "&".
			String key = enc(nz(SkynetCache.get().getConsumerSecret())) + "&" + enc(nz(tokenSecret));
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			p.put("oauth_signature", Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			// Checked failures, such as an unknown algorithm or charset, come out unchecked.
			throw new IllegalStateException(e);
		}
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : p.entrySet()) {
			// 6 is the length of "OAuth ", so only the first pair gets no comma.
			header.append(header.length() == 6 ? "" : ", ").append(e.getKey()).append("=\"").append(enc(e.getValue())).append('"');
		}
		return header.toString();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String enc(String s) {
		try {
			// Turns URLEncoder's form encoding into percent-encoding: a space becomes %20, *
			// becomes %2A, and ~ stays plain.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
