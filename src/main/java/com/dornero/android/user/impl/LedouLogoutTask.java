/*
 * Signs the last logged-in player out by posting its id, read from the plugin's extend value
 * LAST_LOGIN_USER_ID, to an oauth/unauthenticate endpoint. The base URL depends on
 * SkynetConfig.CURRENT_MODE and is passed through SkynetConfig.url before use. The optional
 * handler receives OK with the reply text, or ERROR with the ServerError text.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.HttpManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class LedouLogoutTask implements Runnable {

    final UserPlugin plugin;

    final PluginResultHandler handler;

    LedouLogoutTask(UserPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HashMap params = new HashMap();
        // The cast requires the stored value to be a String or null; any other type throws
        // ClassCastException.
        params.put("playerId", (String) this.plugin.getExtendValue("LAST_LOGIN_USER_ID"));
        String url = SkynetConfig.url(SkynetConfig.CURRENT_MODE == 1 ? new StringBuilder("https://feed.sdk.example:443/").append("oauth/unauthenticate").toString() : new StringBuilder("http://192.168.2.181:8091/").append("oauth/unauthenticate").toString());
        LogUtil.d("UserPlugin", "ledouAccountLogout url:" + url);
        HttpManager.RequestBuilder builder = new HttpManager.RequestBuilder();
        builder.setMethod("POST");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(url);
        builder.setParams(params);
        HttpResponse response = builder.build().execute(HttpManager.getInstance());
        Object result = new ResponseParser(response).parse(null);
        LogUtil.d("UserPlugin", "logout respon:" + result.toString());
        // If no handler is set, the outcome is only logged.
        if (result instanceof ServerError) {
            ServerError serverError = (ServerError) result;
            if (this.handler != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError.toString()));
                return;
            }
            return;
        }
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result.toString()));
        }
    }
}
