/*
 * Passes extras unchanged to the lbs plugin's geoData call and relays its reply to cb through a
 * GeoResultHandler, which needs cb to be non-null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

final class GeoDataRunnable implements Runnable {
    final Skynet.IdsSingleCallback cb;
    final Map extras;

    GeoDataRunnable(Map map, Skynet.IdsSingleCallback idsSingleCallback) {
        this.extras = map;
        this.cb = idsSingleCallback;
    }

    @Override
    public final void run() {
        ((GeoInterface) PluginManager.getDefault(null).findPlugin("lbs")).geoData(this.extras, new GeoResultHandler(this.cb));
    }
}
