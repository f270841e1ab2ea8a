/*
 * Fetches the current account from account/basic_info with a GET and parses the reply into an
 * Account. The request sends the SDK version, the game version, the channel id and an init flag.
 * On success it records lastTokenTime, notifies the optional callback and then calls
 * onAccountRetrieveSucceeded, while failures reach only the callback. A 401 reply is either
 * ignored entirely or reported with a token-expiry text, depending on ignoreUnauthorized.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.HttpManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.AppUtils;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;

import java.util.HashMap;

final class GuestLoginTask implements Runnable {

    final UserPlugin plugin;

    final boolean init;

    final boolean ignoreUnauthorized;

    final UserPlugin.LoginCallback callback;

    GuestLoginTask(UserPlugin userPlugin, boolean init, boolean ignoreUnauthorized, UserPlugin.LoginCallback loginCallback) {
        this.plugin = userPlugin;
        this.init = init;
        this.ignoreUnauthorized = ignoreUnauthorized;
        this.callback = loginCallback;
    }

    @Override
    public final void run() {
        HashMap params = new HashMap();
        params.put("sdk_version", "2.0");
        params.put("game_version", AppUtils.getVersionName(this.plugin.getApplicationContext()));
        params.put("channel_id", SkynetCache.get().getChannelId());
        // The init flag is sent as "1" or "0" rather than as a boolean string.
        params.put("init", this.init ? "1" : "0");
        String url = HttpManager.RequestBuilder.buildUrl("account/basic_info", 257);
        HttpManager.RequestBuilder builder = new HttpManager.RequestBuilder();
        builder.setMethod("GET");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(url);
        builder.setParams(params);
        HttpResponse response = builder.build().execute(HttpManager.getInstance());
        Object result = new ResponseParser(response).parse(Account.class);
        if (result instanceof ServerError) {
            // an expired token is not reported when the caller asked to ignore it
            if (response.statusCode == 401 && this.ignoreUnauthorized) {
                return;
            }
            if (this.callback != null) {
                ServerError serverError = (ServerError) result;
                // Only a 401 replaces the server's detail with a string looked up by the plugin;
                // other errors keep their own err_detail.
                if (response.statusCode == 401) {
                    serverError.err_detail = this.plugin.getString("string_token_over_time_againt");
                }
                this.callback.onLoginError(serverError);
                return;
            }
            return;
        }
        // lastTokenTime is stamped on every non-error reply, including an empty one, and the
        // logged duration is measured from guestLoginTime.
        this.plugin.lastTokenTime = System.currentTimeMillis();
        Log.e("UserPlugin", "游客登录的耗时:" + (this.plugin.lastTokenTime - this.plugin.guestLoginTime) + "毫秒");
        if (result != null) {
            Account account = (Account) result;
            if (this.callback != null) {
                this.callback.onLoginSuccess(account);
            }
            // onAccountRetrieveSucceeded runs even when no callback is set, and always after the
            // callback has been told.
            this.plugin.onAccountRetrieveSucceeded(account);
        } else {
            // A null Account with no ServerError is reported to the callback as a generic login
            // error built locally.
            LogUtil.e("UserPlugin", "返回verify_credentials为空");
            if (this.callback != null) {
                ServerError serverError = new ServerError();
                serverError.err_detail = this.plugin.getString("string_login_error");
                this.callback.onLoginError(serverError);
            }
        }
    }
}
