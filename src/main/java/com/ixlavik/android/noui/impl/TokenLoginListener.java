/*
 * Adds no behaviour to DefaultLoginListener and only passes the plugin to its constructor.
 */
package com.ixlavik.android.noui.impl;

final class TokenLoginListener extends DefaultLoginListener {
	TokenLoginListener(UserLoginPlugin plugin) {
		super(plugin);
	}
}
