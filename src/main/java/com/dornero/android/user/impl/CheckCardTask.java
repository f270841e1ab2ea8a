/*
 * Posts a user's identity details to card/check_card under SKYNET_FEED_URL and hands the reply to
 * the plugin's JsBridge through onSumResult. The fields are captured once in the constructor and
 * read only in run, which makes a blocking HTTP call with a 30-second timeout. A successful reply
 * is also stored in plugin.jsResult. A failure sends a quoted error string to the bridge instead.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.HttpManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class CheckCardTask implements Runnable {
    final UserPlugin plugin;
    
    final String uid;
    final String gameId;
    final String name;
    final String cardType;
    final String card;
    final String birthday;

    CheckCardTask(UserPlugin plugin, String uid, String gameId, String name, String cardType, String card, String birthday) {
        this.plugin = plugin;
        this.uid = uid;
        this.gameId = gameId;
        this.name = name;
        this.cardType = cardType;
        this.card = card;
        this.birthday = birthday;
    }
    
    @Override
    public final void run() {
        HashMap params = new HashMap();
        params.put("uid", this.uid);
        params.put("game_id", this.gameId);
        params.put("name", this.name);
        // Card type "1" sends the number as card alone. Any other type, including null, sends it
        // as othercard together with card_type and birthday.
        if ("1".equals(this.cardType)) {
            params.put("card", this.card);
        } else {
            params.put("othercard", this.card);
            params.put("card_type", this.cardType);
            params.put("birthday", this.birthday);
        }
        
        String url;
        if (SkynetConfig.CURRENT_MODE == 1) {
            url = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/check_card").toString();
        } else {
            url = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/check_card").toString();
        }
        
        LogUtil.d("UserPlugin", "check_card url:" + url);
        HttpManager.RequestBuilder builder = new HttpManager.RequestBuilder();
        builder.setMethod("POST");
        builder.setFlags(257);
        builder.setTimeout(30000L);
        builder.setUrl(url);
        builder.setParams(params);
        HttpResponse response = builder.build().execute(HttpManager.getInstance());
        // parseRaw yields either a ServerError or the reply, and the reply is forwarded to the
        // bridge in its string form.
        Object result = new ResponseParser(response).parseRaw(null);
        LogUtil.d("UserPlugin", "check_card respon:" + result.toString());
        if (result instanceof ServerError) {
            this.plugin.dlogAuthTrack("LDSDK_N001103", "", "");
            // The failure text is wrapped in double quotes, so text abc reaches onSumResult as
            // "abc" with the quotes included.
            this.plugin.jsBridge.onSumResult("\"" + this.plugin.getString("dgc_network_request_fail") + "\"");
            return;
        }
        // jsResult is set before the bridge call, so it already holds the reply when onSumResult
        // runs.
        this.plugin.jsResult = result;
        this.plugin.jsBridge.onSumResult(result.toString());
    }
}
