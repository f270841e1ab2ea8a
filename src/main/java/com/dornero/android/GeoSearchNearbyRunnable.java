/*
 * Same shape as GeoDataRunnable but calls geoSearchNearby on the lbs plugin; extras go through
 * untouched, and cb receives the message through GeoResultHandler, so it must be non-null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

final class GeoSearchNearbyRunnable implements Runnable {
    final Skynet.IdsSingleCallback cb;
    final Map extras;

    GeoSearchNearbyRunnable(Map map, Skynet.IdsSingleCallback idsSingleCallback) {
        this.extras = map;
        this.cb = idsSingleCallback;
    }

    @Override
    public final void run() {
        ((GeoInterface) PluginManager.getDefault(null).findPlugin("lbs")).geoSearchNearby(this.extras, new GeoResultHandler(this.cb));
    }
}
