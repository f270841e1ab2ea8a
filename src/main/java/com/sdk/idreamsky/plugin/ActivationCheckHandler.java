/*
 * Turns the server's reply to an activation check into a plugin result for the handler given at
 * construction. The reply's text is parsed as JSON. Only a true "is_activation" activates the
 * player: the cached "userid" is stored as "playerId", the cached userid, openid and gameid are
 * passed to the manager's dlogTrack, and then OK is sent. A reply that cannot be parsed, a false
 * or absent flag, and a request failure all send ERROR with the reply or error text.
 */
package com.sdk.idreamsky.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

/**
 * The server's answer to the activation check. Only an answer with "is_activation": true activates
 * the current player: it is saved, tracked and gets OK. Any other answer or a failure gets ERROR.
 */
final class ActivationCheckHandler implements RequestCallback {
    final ActivationManager manager;
    final Context context;
    final PluginResultHandler handler;

    ActivationCheckHandler(ActivationManager manager, Context context, PluginResultHandler handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object response) {
        // Starts false, so a reply that throws while parsing falls through to the ERROR branch
        // instead of activating.
        boolean activated = false;
        try {
            activated = new JSONObject(String.valueOf(response)).optBoolean("is_activation", false);
        } catch (Exception e) {
            Log.e(manager.TAG, "activation answer unreadable: " + response);
        }
        if (!activated) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(response)));
            return;
        }
        SkynetCache cache = SkynetCache.get();
        // The save commits synchronously, so the player id is already stored when dlogTrack runs
        // and when the handler gets OK.
        ActivationPreferences.getInstance(context).save("playerId", (String) cache.get("userid"));
        manager.dlogTrack((String) cache.get("userid"), (String) cache.get("openid"), (String) cache.get("gameid"));
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public final void onFail(ServerError error) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(error)));
    }
}
