/*
 * Issues the user module's server calls and delivers their results to a RequestCallback. The two
 * social-login methods build POST requests by hand on RequestExecutor's thread pool. Each sends an
 * OAuth request-token Authorization header with a 10-second timeout, parses the body as
 * SocialLoginInfo, and hands onSuccess or onFail to UserPlugin.post. The remaining methods
 * delegate the whole round trip to RequestExecutor.makeRequestInBackground, passing the path,
 * parameters, flags and the response class to parse into.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;

import com.s1.lib.internal.OAuthMachineFactory;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.RequestExecutor.RequestBuilder;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UDIDUtil;
import com.dornero.android.user.bean.PlayerGroup;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.bean.SocialLoginInfo;

import java.util.HashMap;

public final class UserRequest {
    public static void sinaGrantUrl(
            final HashMap<String, String> params,
            boolean needRequestNewAddress,
            final RequestCallback cb) {
        // The caller's params map is read later on the pool thread and sent unchanged, so it
        // should not be modified after this call.
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final UserPlugin impl = UserPlugin.getInstance();
                RequestBuilder builder = new RequestBuilder();
                // The same flags value goes to wrapUrl and setFlags, so the URL and the request
                // are built with matching options.
                int flags = 4352;
                final String url = RequestBuilder.wrapUrl("sns/sinaGrantUrl", flags);
                builder.setMethod("POST");
                builder.setUrl(url);
                builder.setFlags(flags);
                builder.setParams(params);
                // The header is generated from the method and the wrapped URL, so it must use the
                // same URL that setUrl receives.
                builder.setHeader(
                        "Authorization",
                        OAuthMachineFactory.generateGetRequestTokenOAuthHeader("POST", url));
                builder.setTimeout(10000);
                BaseRequest request = builder.build();
                // Runs synchronously on the pool thread; a ServerError result from parsing means
                // failure, and any other object is passed to onSuccess.
                BaseResponse response = request.makeRequest(RequestExecutor.getHttpClient());
                final ResponseWrapper wrapper = new ResponseWrapper(response);
                final Object object = wrapper.asObject(SocialLoginInfo.class);
                if (object instanceof ServerError) {
                    // With a null callback the request still runs and its result is dropped.
                    if (cb != null) {
                        // Callbacks go through UserPlugin.post instead of being invoked directly
                        // on the pool thread.
                        impl.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFail((ServerError) object);
                            }
                        });
                    }
                } else {
                    if (cb != null) {
                        impl.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(object);
                            }
                        });
                    }
                }
            }
        });
    }

    public static void snsSocialLogin(
            final String channelId,
            final String type,
            final String username,
            final String password,
            final String uuid,
            boolean needRequestNewAddress,
            final RequestCallback cb) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final UserPlugin impl = UserPlugin.getInstance();
                // Arguments are mapped to server names: username is sent as nickname and uuid as
                // device_identifier, while two more device ids are computed here from the
                // application context.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("channel_id", channelId);
                params.put("device_identifier", uuid);
                params.put("password", password);
                params.put("nickname", username);
                params.put("type", type);
                params.put("udid", ContextUtil.getUUID(impl.getApplicationContext()));
                params.put("nudid", UDIDUtil.getUdid(impl.getApplicationContext()));
                RequestBuilder builder = new RequestBuilder();
                int flags = 4352;
                final String url = RequestBuilder.wrapUrl("sns/social_login", flags);
                builder.setMethod("POST");
                builder.setUrl(url);
                builder.setFlags(flags);
                builder.setParams(params);
                builder.setHeader(
                        "Authorization",
                        OAuthMachineFactory.generateGetRequestTokenOAuthHeader("POST", url));
                builder.setTimeout(10000);
                BaseRequest request = builder.build();
                BaseResponse response = request.makeRequest(RequestExecutor.getHttpClient());
                final ResponseWrapper wrapper = new ResponseWrapper(response);
                final Object object = wrapper.asObject(SocialLoginInfo.class);
                if (object instanceof ServerError) {
                    if (cb != null) {
                        impl.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFail((ServerError) object);
                            }
                        });
                    }
                } else {
                    if (cb != null) {
                        impl.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(object);
                            }
                        });
                    }
                }

            }
        });
    }

    public static void getOpenIdAndSessionId(String currPlayerId, String extraInfo, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("player_id", currPlayerId);
        // TextUtils.isEmpty covers both null and the empty string, so extraInfo is sent only when
        // it has content.
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }

        RequestExecutor.makeRequestInBackground(
                "POST",
                "account/openid_sessionid",
                params,
                4353,
                SocialLoginId.class,
                cb);
    }

    public static void getPrivacy(RequestCallback cb) {
        // Sends no body parameters and parses the response into PrivacyInfo.
        RequestExecutor.makeRequestInBackground(
                "POST",
                "accounts/getPrivacy",
                null,
                4353,
                PrivacyInfo.class,
                cb);
    }

    public static void getPlayerGroup(RequestCallback cb) {
        RequestExecutor.makeRequestInBackground(
                "GET",
                "/get_player_payment_group",
                null,
                4353,
                PlayerGroup.class,
                cb);
    }

    public static void getPlayerGrade(RequestCallback cb) {
        // Uses a different flags value from the other delegated calls and parses into
        // UserPlugin.GradeInfo.
        RequestExecutor.makeRequestInBackground(
                "GET",
                "game/v2/get_player_grade",
                null,
                257,
                UserPlugin.GradeInfo.class,
                cb);
    }

    public static void getCode(String phoneNum, String type, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("type", type);
        // Unlike the other calls, no response class is passed for parsing.
        RequestExecutor.makeRequestInBackground("GET",
                "accounts/getCode",
                params,
                256,
                null,
                cb);
    }

}
