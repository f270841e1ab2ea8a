package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

/**
 * Runs geoData on the lbs plugin with extras unchanged. cb must be non-null; the handler never
 * checks it.
 */
final class GeoDataRunnable implements Runnable {
    final Skynet.IdsSingleCallback val$cb;
    final Map val$extras;

    GeoDataRunnable(Map map, Skynet.IdsSingleCallback idsSingleCallback) {
        this.val$extras = map;
        this.val$cb = idsSingleCallback;
    }

    @Override
    public final void run() {
        ((GeoInterface) PluginManager.getDefault(null).findPlugin("lbs")).geoData(this.val$extras, new GeoResultHandler(this.val$cb));
    }
}
