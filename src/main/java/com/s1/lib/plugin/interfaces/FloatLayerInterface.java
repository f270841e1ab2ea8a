package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * Contract of the "float_layer" plugin: the floating button over the game.
 */
public interface FloatLayerInterface extends PluginInterface {
    void showFloatView(Activity activity, boolean ignoreConfig);

    void hideFloatView(Activity activity);
}
