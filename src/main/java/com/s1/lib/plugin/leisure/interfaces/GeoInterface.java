/*
 * Declares the lbs plugin's two location calls; each takes a parameter map and answers through a
 * PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import java.util.Map;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Contract of the "lbs" plugin.
 */
public interface GeoInterface {
    void geoSearchNearby(Map<String, Object> params, PluginResultHandler handler);

    void geoData(Map<String, Object> params, PluginResultHandler handler);
}
