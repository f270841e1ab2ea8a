/*
 * Stores a byte array under a key through the "normal" plugin. Completion flows through
 * SaveGameDataResultHandler and SaveGameDataCompleteRunnable to this object's listener, which may
 * be null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class SaveGameDataRunnable implements Runnable {

	final String key;
	/**
	 * The constructor keeps the caller's array, not a copy, so changes the caller makes before run
	 * reach the save.
	 */
	final byte[] content;
	final Skynet.SaveGameDataCallback listener;

	SaveGameDataRunnable(String key, byte[] content,
			Skynet.SaveGameDataCallback listener) {
		super();
		this.key = key;
		this.content = content;
		this.listener = listener;
	}

	@Override
	public final void run() {
		GameInterface gamePlugin = (GameInterface) PluginManager
				.getDefault(null).findPlugin("normal");
		gamePlugin.saveGameData(key, content, new SaveGameDataResultHandler(
				this));
	}

}
