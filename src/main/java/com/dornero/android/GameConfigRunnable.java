/*
 * Fetches a game configuration of the given type from the "skynet" plugin, passing the caller's
 * parameter map unchanged. It reports back through GameConfigResultHandler, which reads this
 * object's callback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class GameConfigRunnable implements Runnable {

	/**
	 * Config type code, passed to the plugin as is.
	 */
	final int configType;
	final Map oprationParams;
	final Skynet.SkynetCallBack callback;

	GameConfigRunnable(int configType, Map oprationParams, Skynet.SkynetCallBack callback) {
		super();
		this.configType = configType;
		this.oprationParams = oprationParams;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InitializeInterface initPlugin = (InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet");
		initPlugin.getGameConfig(configType, oprationParams, new GameConfigResultHandler(this));
	}

}
