/*
 * Sends a saved trace upload again. The private file trace_current_time_properties holds a map
 * from player ID to request parameters. Only the entry for the current player, or for the last
 * saved player when there is none, is posted to players/add_gen_gameinfo. On success that entry is
 * removed and the map is written back, so an entry stays in the file until one upload for it
 * succeeds. Any exception, a missing file included, ends the task quietly.
 */
package com.dornero.android.user.impl;

import android.content.Context;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerApi;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Player;

import java.io.FileNotFoundException;
import java.util.HashMap;

final class PendingTraceUploadTask implements Runnable {
    final UserPlugin plugin;
    PendingTraceUploadTask(UserPlugin plugin){
        this.plugin = plugin;
    }
	@Override
	public final void run() {
		try {
			HashMap<?, ?> pendingByPlayer = (HashMap<?, ?>) UserPlugin.unSerializable(plugin.appContext
					.openFileInput("trace_current_time_properties"));
			String playerId = null;
			if ((pendingByPlayer != null) && (pendingByPlayer.size() > 0)) {
				if (plugin.getCurrentPlayer() == null) {
					playerId = plugin.userHelper.getLastPlayerId();
					// A stored last player ID of "default" ends the task without sending anything.
					if (playerId.equals("default"))
						return;
				} else {
					Player player = plugin
							.getCurrentPlayer().asObject(Player.class);
					playerId = player.id;
				}
				if (playerId != null) {
					HashMap traceParams = (HashMap) pendingByPlayer.get(playerId);
					if ((traceParams != null)
							&& (traceParams.size() != 0)) {
						HttpResponse response = ServerApi.request(
								"POST", "players/add_gen_gameinfo", traceParams,
								4353);
						ResponseParser parser = new ResponseParser(response);
						Object result = parser.parse(null);
						if (!(result instanceof ServerError)) {
							pendingByPlayer.remove(playerId);
							try {
								UserPlugin.serializable(plugin.appContext.openFileOutput(
										"trace_current_time_properties", Context.MODE_PRIVATE),
										pendingByPlayer);
							} catch (FileNotFoundException e) {
							}
						}
					}
				}

			}

		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION)
				e.printStackTrace();
		}
	}
}
