/*
 * Asks card/get_certification about a user and routes the reply. When the reply's errorcode is
 * "103", ShowWebCertificationDialogTask is posted to mainHandler with the reply's url. Any other
 * readable reply goes to returnLoginCallBack through ReturnLoginCallbackTask. The fields are read
 * later by those tasks, by the JsBridge built for the web dialog and by
 * CertificationWebViewClient, so they stay fixed after construction.
 */
package com.dornero.android.user.impl;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.HttpManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.AppUtils;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

final class GetCertificationTask implements Runnable {
    final UserPlugin plugin;
    final String uid;
    final String gameId;
    final String nickName;
    final JsonObject json;
    final PluginResultHandler handler;
    
    GetCertificationTask(UserPlugin plugin, String uid, String gameId, String nickName, JsonObject json, PluginResultHandler handler) {
        this.plugin = plugin;
        this.uid = uid;
        this.gameId = gameId;
        this.nickName = nickName;
        this.json = json;
        this.handler = handler;
    }
    @Override
    public final void run() {
        HashMap params = new HashMap();
        params.put("uid", this.uid);
        params.put("game_id", this.gameId);
        params.put("nick_name", this.nickName);
        LogUtil.d("UserPlugin", "uid:" + this.uid + "gid :" + this.gameId);
        String url;
        if (SkynetConfig.CURRENT_MODE == 1) {
            url = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/get_certification").toString();
        } else {
            url = new StringBuilder(SkynetConfig.SKYNET_FEED_URL).append("card/get_certification").toString();
        }
        LogUtil.d("UserPlugin", "get_certification url:" + url);
        HttpManager.RequestBuilder builder = new HttpManager.RequestBuilder();
        builder.setMethod("POST");
        builder.setFlags(257);
        builder.setTimeout(30000L);
        builder.setUrl(url);
        builder.setParams(params);
        HttpResponse response = builder.build().execute(HttpManager.getInstance());
        // parse returns either a ServerError or the reply, and either one is turned into a string
        // and parsed as JSON below.
        Object result = new ResponseParser(response).parse(null);
        LogUtil.d("UserPlugin", "get_certification respon:" + result.toString());
        try {
            JSONObject resultJson = new JSONObject(result.toString());
            LogUtil.e("UserPlugin", "get_certification respon:" + resultJson.toString());
            // getString throws when errorcode is absent, which sends control to the catch block,
            // just as unparsable text does.
            if (resultJson.getString("errorcode").equals("103")) {
                this.plugin.mainHandler.post(new ShowWebCertificationDialogTask(this, resultJson.getString("url")));
            } else {
                this.plugin.post(new ReturnLoginCallbackTask(this, result));
            }
        } catch (Exception e) {
            // On any parse failure with a network connection, the raw result still goes to
            // returnLoginCallBack via ReturnLoginCallbackRetryTask. Without a network, only a
            // ServerError is reported, as ERROR with its text, to the optional handler, and other
            // results are dropped.
            if (AppUtils.isNetworkAvailable(this.plugin.mActivity)) {
                this.plugin.post(new ReturnLoginCallbackRetryTask(this, result));
            } else if (result instanceof ServerError) {
                ServerError serverError = (ServerError) result;
                if (this.handler != null) {
                    this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError.toString()));
                }
            }
        }
    }
}
