package com.s1.lib.plugin.interfaces;

import android.content.Context;

/**
 * Contract of the "analysis" plugin.
 */
public interface AdAnalysisPluginInterface extends PluginInterface {
    void analysisStartApp(Context context, String version);
}
