/*
 * Decides whether to ask the server for an update and, if so, sends the request and hands the
 * parsed UpdateInfo or the error to a CheckCallback. checkUpdate gates on server reachability and
 * a once-a-day limit stored in the "skynet" shared preferences. requestUpdate performs the request
 * and records the check time only when it succeeds.
 */
package com.dornero.android.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.ContextUtil;
import com.dornero.android.impl.bean.UpdateInfo;

import java.util.HashMap;

/**
 * 应用内更新检测
 * 
 * 1、检测网络是否可用  
 * 2、检测24小时是否已经检测更新  
 * 3、读取网络等。
 * 
 */
public class UpdateChecker {

    private SkynetPlugin mPlugin;

    private static final String TAG = "UpdateChecker";

    public UpdateChecker(SkynetPlugin plugin) {
        mPlugin = plugin;
    }

    /**
     * 检测更新
     * 
     * @param cb
     */
    public void checkUpdate(final CheckCallback cb) {
        // When the server isn't reachable nothing happens, and the callback is never called.
        if (ContextUtil.isServerReachable(mPlugin.getApplicationContext())) {
            // 检测是否已经检测过更新

            long lastUpdate = mPlugin.getApplicationContext().getSharedPreferences("skynet",
                    Context.MODE_PRIVATE).getLong("last_check_update_time", -1);
            // With no stored time, lastUpdate is -1, which is handled explicitly below. For
            // example, a check 20 hours ago gives an interval of 72000000 ms, under DAY_IN_MILLIS
            // (86400000), so no request is made.
            long interval = System.currentTimeMillis() - lastUpdate;
            boolean needCheckUpdate = false;

            // A game_type config of "1", after trimming, skips the daily limit and checks on every
            // call.
            if (SkynetCache.get().getConfig("game_type").trim().equals("1")) {
                needCheckUpdate = true;
            } else {// 定时检测
                if (lastUpdate == -1 || interval >= DateUtils.DAY_IN_MILLIS) {// 24小时检测一下更新
                    needCheckUpdate = true;
                } else {
                    needCheckUpdate = false;
                }
            }

            if (!needCheckUpdate) {
                if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "update checked in less than a day");
            } else {
                requestUpdate(cb);
            }

        } else {
            if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "network no available, checking is aborted");
        }

    }

    /**
     * Asks the server now, without the once-a-day limit (SkynetPlugin.versionUpdateCheck and
     * versionUpdate), and notes the time of the check.
     */
    void requestUpdate(final CheckCallback cb) {
                // Sends the package name, the game_version config and the channel id; the 256
                // argument is passed through as is.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("game_uri", mPlugin.getApplicationContext().getPackageName());
                data.put("internal_version", SkynetCache.get().getConfig("game_version"));
                data.put("channel_id", SkynetCache.get().getChannelId());

                RequestExecutor.makeRequestInBackground("GET", "version/checkupdate", data,
                        256, UpdateInfo.class, new RequestCallback() {

                            @Override
                            public void onSuccess(Object object) {
                                // The time is saved only on success, so after a failed request the
                                // next checkUpdate asks again.
                                SharedPreferences.Editor editor = mPlugin.getApplicationContext()
                                        .getSharedPreferences("skynet", Context.MODE_PRIVATE).edit();
                                editor.putLong("last_check_update_time", System.currentTimeMillis());
                                editor.commit();

                                // cb may be null; the result is then dropped, though the time is
                                // still recorded.
                                if (cb != null) {
                                    cb.onGot((UpdateInfo) object);
                                }
                            }

                            @Override
                            public void onFail(ServerError error) {
                                if (cb != null) {
                                    cb.onCheckFail(error);
                                }
                            }
                        });
    }

    /**
     * Receives the outcome of requestUpdate: onGot with the parsed server answer, or onCheckFail
     * with the request error.
     */
    interface CheckCallback {
        void onGot(UpdateInfo info);   
        void onCheckFail(ServerError error);
    }
}
