/*
 * Stand-in for the maker's billing SDK (com.ixlavik.android): the signed-in player that
 * ChargePlugin hands to Ixlavik.setAccountInfo after login.
 */
package com.ixlavik.android;

public class IxlavikAccount {
	final String accessToken;
	final String tokenSecret;
	final String userId;
	final String gameId;

	public IxlavikAccount(String accessToken, String tokenSecret, String userId, String gameId) {
		this.accessToken = accessToken;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
		this.gameId = gameId;
	}
}
