package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Contract of the "normal" plugin: game data in the cloud and the feedback page.
 */
public interface GameInterface {
    void saveGameData(String key, byte[] data, PluginResultHandler handler);

    void downloadGameData(String key, PluginResultHandler handler);

    void showFeedbackPage();
}
