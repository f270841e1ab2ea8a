/*
 * Keeps one lazily built plugin instance whose game-pause hook defers showing the ad pause page to
 * a task posted through the inherited post method.
 */
package com.dornero.android.baidudk;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.BaiduDKInterface;

import local.ads.PauseAd;

/**
 * The "baidu_dk" plugin: when the game pauses, the ad service shows its pause page over the game.
 */
public class BaiduDKPlugin extends Plugin implements BaiduDKInterface {

    private static BaiduDKPlugin sInstance;

    private BaiduDKPlugin() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized BaiduDKPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduDKPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onGamePause(final Activity activity) {
        // The page is shown from the posted task, not inline, so the activity is captured as final
        // for it.
        post(new Runnable() {
            @Override
            public void run() {
                PauseAd.show(activity);
            }
        });
    }
}
