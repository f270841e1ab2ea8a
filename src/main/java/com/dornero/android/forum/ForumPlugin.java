package com.dornero.android.forum;

import android.content.Context;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

import local.forum.ForumService;

/**
 * The "forum" plugin: asks the forum service for this game's forum ids (the "zone", in the
 * result's map), then opens the forum there with the screen the game captured.
 */
public class ForumPlugin extends Plugin {

    private static ForumPlugin sInstance;

    private String mZone;

    private ForumPlugin() {
    }

    public static synchronized ForumPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new ForumPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    public void getForumIdsam(Context context, PluginResultHandler handler) {
        Map<String, String> ids = ForumService.getForumIds(SkynetCache.get().getConsumerKey());
        mZone = ids.get("zone");
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, ids));
    }

    public void startForumSdk(final Context context, final String screen) {
        post(new Runnable() {
            @Override
            public void run() {
                ForumService.start(context, mZone, screen);
            }
        });
    }
}
