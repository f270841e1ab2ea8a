/*
 * Fetches a saved game archive in two steps. First it asks players/get_game_archive_url for the
 * location of the archive named keyName, then it downloads that URL through the plugin's
 * downloadFile. The optional handler receives OK with the bytes, or ERROR with false on any
 * failure.
 */
package com.dornero.android.user.impl;

import android.webkit.URLUtil;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class DownloadArchiveTask implements Runnable {

    final UserPlugin plugin;

    final String keyName;

    final PluginResultHandler handler;

    DownloadArchiveTask(UserPlugin plugin, String keyName, PluginResultHandler handler) {
        this.plugin = plugin;
        this.keyName = keyName;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String url = null;
        HashMap params = new HashMap();
        params.put("keyname", this.keyName);
        // parse returns a ServerError on failure; otherwise it returns the reply, which is cast to
        // String for getUrlFromJson.
        Object result = new ResponseParser(HttpManager.request("GET", "players/get_game_archive_url", params, 257)).parse(null);
        if (result instanceof ServerError) {
            if (this.handler != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, false));
                return;
            }
            return;
        }
        // Any exception while extracting the URL leaves url null, and the check below turns that
        // into an ERROR result.
        try {
            url = this.plugin.getUrlFromJson((String) result);
        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
        }
        if (url == null || !URLUtil.isValidUrl(url)) {
            if (this.handler != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, false));
            }
        } else {
            byte[] downloadFile = this.plugin.downloadFile(url);
            // A null byte array from downloadFile counts as a failure and is reported as ERROR.
            if (this.handler != null && downloadFile != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, downloadFile));
            } else if (this.handler != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, false));
            }
        }
    }
}
