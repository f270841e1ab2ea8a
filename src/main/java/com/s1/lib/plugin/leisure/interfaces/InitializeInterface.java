/*
 * Declares the skynet plugin's update and configuration calls. Each takes its inputs as a map and
 * delivers its answer to the PluginResultHandler instead of returning it.
 */
package com.s1.lib.plugin.leisure.interfaces;

import java.util.Map;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Contract of the "skynet" plugin: update checks and game configuration.
 */
public interface InitializeInterface {
    void checkUpdate(Map<String, Object> params, PluginResultHandler handler);

    void getGameConfig(int type, Map<String, String> params, PluginResultHandler handler);

    void getMultiChargePointConfig(Map<String, Object> params, PluginResultHandler handler);

    void versionUpdateCheck(Map<String, Object> params, PluginResultHandler handler);

    void versionUpdate(Map<String, Object> params, PluginResultHandler handler);
}
