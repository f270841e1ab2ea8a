/*
 * Adds no behaviour to LedouLoginCallback and only passes the plugin to its constructor.
 */
package com.ixlavik.android.noui.impl;

final class OAuthLoginCallback extends LedouLoginCallback {
	OAuthLoginCallback(UserLoginPlugin plugin) {
		super(plugin);
	}
}
