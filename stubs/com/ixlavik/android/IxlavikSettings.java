/*
 * Stand-in for the maker's billing SDK (com.ixlavik.android): the app credentials and channel
 * that ChargePlugin hands to Ixlavik.initialize.
 */
package com.ixlavik.android;

public class IxlavikSettings {
	final String consumerKey;
	final String consumerSecret;
	final String channelId;

	public IxlavikSettings(String consumerKey, String consumerSecret, String channelId) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.channelId = channelId;
	}
}
