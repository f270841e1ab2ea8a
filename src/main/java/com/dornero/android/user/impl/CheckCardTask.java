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

    CheckCardTask(UserPlugin plugin, String str, String str2, String str3, String str4, String str5, String str6) {
        this.plugin = plugin;
        this.uid = str;
        this.gameId = str2;
        this.name = str3;
        this.cardType = str4;
        this.card = str5;
        this.birthday = str6;
    }
    
    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("uid", this.uid);
        hashMap.put("game_id", this.gameId);
        hashMap.put("name", this.name);
        if ("1".equals(this.cardType)) {
            hashMap.put("card", this.card);
        } else {
            hashMap.put("othercard", this.card);
            hashMap.put("card_type", this.cardType);
            hashMap.put("birthday", this.birthday);
        }
        
        String str;
        if (SkynetConfig.CURRENT_MODE == 1) {
            str = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/check_card").toString();
        } else {
            str = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/check_card").toString();
        }
        
        LogUtil.d("UserPlugin", "check_card url:" + str);
        HttpManager.RequestBuilder builder = new HttpManager.RequestBuilder();
        builder.setMethod("POST");
        builder.setFlags(257);
        builder.setTimeout(30000L);
        builder.setUrl(str);
        builder.setParams(hashMap);
        HttpResponse response = builder.build().execute(HttpManager.getInstance());
        Object result = new ResponseParser(response).parseRaw(null);
        LogUtil.d("UserPlugin", "check_card respon:" + result.toString());
        if (result instanceof ServerError) {
            this.plugin.dlogAuthTrack("LDSDK_N001103", "", "");
            this.plugin.jsBridge.onSumResult("\"" + this.plugin.getString("dgc_network_request_fail") + "\"");
            return;
        }
        this.plugin.jsResult = result;
        this.plugin.jsBridge.onSumResult(result.toString());
    }
}
