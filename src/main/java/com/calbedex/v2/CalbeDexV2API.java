/*
 * Stores identity fields from initApi in static state and adds them, with a timestamp, to every
 * event's JSON before posting it through HttpClientHelper's background queue. Player and custom
 * events serialize the value object's private fields by name with Gson. Resume and pause measure
 * foreground time through sResumeTime. The sAppKey null check is the only gate on sending, so a
 * null appKey passed to initApi also stops every event.
 */
package com.calbedex.v2;

import android.content.Context;

import com.calbedex.track.config.SDKConfig;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.RequestVo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * dlog 统计: 启动、前后台、玩家登录/注销/注册与自定义事件发往 SDKConfig.DGC_SERVER_URL 的 v2/ 下。
 * initApi 之前的事件不发送。
 */
public class CalbeDexV2API {

    private static final Gson GSON = new Gson();
    private static String sGameId;
    private static String sAppKey;
    private static String sChannelId;
    private static String sDeviceId;
    private static String sSdkVersion;
    /**
     * Set by initApi and onResume; onPause reports time since then: resume at 5000 ms and pause at
     * 8000 ms gives 3000.
     */
    private static long sResumeTime;

    public static void initApi(Context context, String gameId, String appKey, String channelId,
            String deviceId, String sdkVersion) {
        sGameId = gameId;
        sAppKey = appKey;
        sChannelId = channelId;
        sDeviceId = deviceId;
        sSdkVersion = sdkVersion;
        sResumeTime = System.currentTimeMillis();
        SDKConfig.checkConfigIgnoreServer(context.getApplicationContext());
        // Sent after the fields are assigned, so this first event passes the init check unless
        // appKey is null.
        send("v2/init", new JsonObject());
    }

    public static void onResume(Context context) {
        sResumeTime = System.currentTimeMillis();
        send("v2/resume", new JsonObject());
    }

    public static void onPause(Context context) {
        JsonObject data = new JsonObject();
        data.addProperty("duration", System.currentTimeMillis() - sResumeTime);
        send("v2/pause", data);
    }

    public static void PlayerLogin(RequestVo vo) {
        // Gson leaves out null fields by default, so unset setters drop their keys. A null vo
        // makes getAsJsonObject throw.
        send("v2/login", GSON.toJsonTree(vo).getAsJsonObject());
    }

    public static void PlayerLogout(RequestVo vo) {
        send("v2/logout", GSON.toJsonTree(vo).getAsJsonObject());
    }

    public static void PlayerRegister(RequestVo vo) {
        send("v2/register", GSON.toJsonTree(vo).getAsJsonObject());
    }

    public static void CustomEventFlow(CustomEventVo vo) {
        send("v2/event", GSON.toJsonTree(vo).getAsJsonObject());
    }

    private static void send(String path, JsonObject data) {
        if (sAppKey == null) {
            LogUtil.e(SDKConfig.TAG, path + " not sent: initApi not called");
            return;
        }
        // Added after the value object's fields, so these keys overwrite any same-named keys
        // already in data.
        data.addProperty("game_id", sGameId);
        data.addProperty("app_key", sAppKey);
        data.addProperty("channel_id", sChannelId);
        data.addProperty("device_id", sDeviceId);
        data.addProperty("sdk_version", sSdkVersion);
        data.addProperty("time", System.currentTimeMillis());
        HttpClientHelper.post(SDKConfig.DGC_SERVER_URL + path, data.toString(), null);
    }
}
