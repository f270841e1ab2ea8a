package com.s1.lib.plugin;

/**
 * Receives the one result of a plugin call.
 */
public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
