/*
 * Adds no behaviour to DefaultLoginListener and only passes the plugin to its constructor.
 */
package com.ixlavik.android.noui.impl;

final class ModuleLoginListener extends DefaultLoginListener {
	ModuleLoginListener(UserLoginPlugin plugin) {
		super(plugin);
	}
}
