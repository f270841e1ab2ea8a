/*
 * Both plugin calls go through ask, which copies the game's properties into a new map and adds the
 * device's udid. It then sends a background request, and turns the parsed JsonObject or the
 * ServerError into a PluginResult for the handler. getInstance creates the single instance lazily
 * under the class lock, and onInitialize does nothing.
 */
package com.dornero.android.lbs;

import android.content.Context;

import com.google.gson.JsonObject;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The "lbs" plugin: geoData hands the server this device's position and the properties the game
 * gives (latitude, longitude, ...); geoSearchNearby asks it for the players near a position
 * (latitude, longitude, radius in metres). The handler gets the server's answer as JSON text.
 */
public class LbsPlugin extends Plugin implements GeoInterface {

    private static LbsPlugin sInstance;

    private LbsPlugin() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized LbsPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new LbsPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void geoSearchNearby(Map<String, Object> properties, PluginResultHandler handler) {
        ask("GET", "lbs/nearby", properties, handler);
    }

    @Override
    public void geoData(Map<String, Object> properties, PluginResultHandler handler) {
        ask("POST", "lbs/geodata", properties, handler);
    }

    private void ask(String method, String path, Map<String, Object> properties, final PluginResultHandler handler) {
        // A new map, so adding udid never changes the caller's map; with null properties only udid
        // is sent.
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (properties != null) {
            data.putAll(properties);
        }
        // Put after putAll, so it replaces any "udid" entry the game passed.
        data.put("udid", SkynetCache.get().getNewUDID());
        // The answer is parsed as a Gson JsonObject, and that object, not a string, becomes the OK
        // result's message.
        RequestExecutor.makeRequestInBackground(method, path, data, 0, JsonObject.class, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, object));
            }

            @Override
            public void onFail(ServerError error) {
                // The handler is called without a null check in both callbacks, so callers must
                // pass one.
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
            }
        });
    }
}
