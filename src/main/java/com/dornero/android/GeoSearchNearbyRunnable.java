package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

/**
 * Runs geoSearchNearby on the lbs plugin with extras unchanged. cb gets the message but never the
 * status.
 */
final class GeoSearchNearbyRunnable implements Runnable {
    final Skynet.IdsSingleCallback val$cb;
    final Map val$extras;

    GeoSearchNearbyRunnable(Map map, Skynet.IdsSingleCallback idsSingleCallback) {
        this.val$extras = map;
        this.val$cb = idsSingleCallback;
    }

    @Override
    public final void run() {
        ((GeoInterface) PluginManager.getDefault(null).findPlugin("lbs")).geoSearchNearby(this.val$extras, new GeoResultHandler(this.val$cb));
    }
}
