package com.dornero.android.analysis;

import android.content.Context;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;

import local.ads.AdAnalytics;

/**
 * The "analysis" plugin: tells the ad analytics service that the app started (after a login),
 * with the app's version and channel.
 */
public class AnalysisPlugin extends Plugin implements AdAnalysisPluginInterface {

    private static AnalysisPlugin sInstance;

    private AnalysisPlugin() {
    }

    public static synchronized AnalysisPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new AnalysisPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void analysisStartApp(Context context, String version) {
        AdAnalytics.startApp(context.getPackageName(), version, SkynetCache.get().getChannelId());
    }
}
