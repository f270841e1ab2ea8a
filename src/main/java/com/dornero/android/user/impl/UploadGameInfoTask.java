/*
 * Posts game info parameters to players/add_gen_gameinfo. When the server answers with an error,
 * it stores those parameters through the plugin's writeTraceCurrentTimeProperties. An exception,
 * such as a network failure, is caught and logged in debug builds only, and the parameters are not
 * stored.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerApi;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

final class UploadGameInfoTask implements Runnable {
    final UserPlugin plugin;
    final HashMap params;
    UploadGameInfoTask(UserPlugin plugin, HashMap params)
    {
    	this.plugin = plugin;
    	this.params = params;
    }
	@Override
	public final void run() {
		try {
			HttpResponse response = ServerApi.request(
					"POST", "players/add_gen_gameinfo", this.params,
					4353);
			ResponseParser parser = new ResponseParser(response);
			Object result = parser.parse(null);
			boolean uploaded = !(result instanceof ServerError);
			// A failed upload is stored so it can be sent again later
			if (!uploaded) {
				plugin.writeTraceCurrentTimeProperties(params);
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION)
				e.printStackTrace();
		}
	}
}
