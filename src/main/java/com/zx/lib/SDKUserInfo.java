/*
 * Mutable holder for the user id, token, secret token and SDK name. ZxSDKHelper keeps one shared
 * instance, and nativeonLoginSuccess passes these four values to the engine in that order.
 */
package com.zx.lib;

/**
 * The logged-in user as the SDK reports it to the game.
 */
public class SDKUserInfo {
	private String mUserID;
	private String mUserToken;
	private String mUserSecretToken;
	private String mSDKName;

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public String getUserSecretToken() {
		return mUserSecretToken;
	}

	public void setUserSecretToken(String userSecretToken) {
		mUserSecretToken = userSecretToken;
	}

	public String getSDKName() {
		return mSDKName;
	}

	public void setSDKName(String sdkName) {
		mSDKName = sdkName;
	}
}
