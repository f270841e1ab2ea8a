/*
 * Sends tracking events to the statistics server. initApi stores the app key, channel, SDK version
 * and a device id in static fields. Each event method builds a map from those fields plus the
 * current time and adds its own keys. It passes the map to a CheckParamUtil check and, if the
 * check passes, posts it as JSON through HttpClientHelper's background queue. A session start
 * records the player id and start time, which the exit event later reads to report the player and
 * the session duration.
 */
package com.calbedex.track;

import android.content.Context;

import com.calbedex.track.config.SDKConfig;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;
import com.calbedex.utils.UDIDUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为统计: 事件参数经 CheckParamUtil 校验后发往 SDKConfig.DGC_SERVER_URL
 */
public class CalbeDexAPI {

    private static String sAppKey;
    private static String sChannelId;
    private static String sSdkVersion;
    private static String sUdid;
    /**
     * Set by onSessionStartEvent and read by onExitEvent; stays null until a session has started.
     */
    private static Integer sPlayerId;
    /**
     * Set at class load so onExitEvent always has a start time to subtract from; initApi and
     * onSessionStartEvent reset it.
     */
    private static long sSessionStartTime = System.currentTimeMillis();

    public static void initApi(Context context, String appKey, String channelId, String sdkVersion) {
        Context appContext = context.getApplicationContext();
        sAppKey = appKey;
        sChannelId = channelId;
        sSdkVersion = sdkVersion;
        sUdid = UDIDUtil.getUdid(appContext);
        sSessionStartTime = System.currentTimeMillis();
        SDKConfig.checkConfigIgnoreServer(appContext);
        LogUtil.d(SDKConfig.TAG, "initApi appKey=" + appKey + ", channelId=" + channelId);
    }

    public static void onActionReportEvent(int actionId) {
        Map<String, Object> kvData = baseParams();
        kvData.put("action_id", Integer.valueOf(actionId));
        send("action/report", kvData, CheckParamUtil.checkReportParams(kvData));
    }

    public static void onSessionStartEvent(Integer playerId) {
        sPlayerId = playerId;
        sSessionStartTime = System.currentTimeMillis();
        Map<String, Object> kvData = baseParams();
        kvData.put("player_id", playerId);
        send("session/start", kvData, CheckParamUtil.checkSessionStartParams(kvData));
    }

    public static void onRegisterEvent(Integer playerId) {
        Map<String, Object> kvData = baseParams();
        kvData.put("player_id", playerId);
        send("register", kvData, CheckParamUtil.checkRegisterParams(kvData));
    }

    public static void onExitEvent(Context context) {
        Map<String, Object> kvData = baseParams();
        kvData.put("player_id", sPlayerId);
        // Milliseconds since the last reset: a session started at 1000 ms and ended at 61000 ms
        // reports 60000.
        kvData.put("duration", Long.valueOf(System.currentTimeMillis() - sSessionStartTime));
        send("session/end", kvData, CheckParamUtil.checkSessionEndParams(kvData));
    }

    private static Map<String, Object> baseParams() {
        Map<String, Object> kvData = new HashMap<String, Object>();
        kvData.put("app_key", sAppKey);
        kvData.put("channel_id", sChannelId);
        kvData.put("sdk_version", sSdkVersion);
        kvData.put("udid", sUdid);
        // Taken when the map is built, so each event carries its own timestamp.
        kvData.put("time", Long.valueOf(System.currentTimeMillis()));
        return kvData;
    }

    private static void send(String path, Map<String, Object> kvData, CheckParamUtil.CheckResult check) {
        // An event that fails its check is logged with the check's message and dropped, never
        // queued.
        if (!check.result) {
            LogUtil.e(SDKConfig.TAG, path + " not sent: " + check.errorMsg);
            return;
        }
        // The path is appended directly to the base URL, so DGC_SERVER_URL needs a trailing slash.
        // With a null listener the response is ignored.
        HttpClientHelper.post(SDKConfig.DGC_SERVER_URL + path, new Gson().toJson(kvData), null);
    }
}
