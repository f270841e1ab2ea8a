/*
 * Enforces a daily play-time limit for a logged-in player, using server answers, a local countdown
 * and a stored record of time played. doPreventInfatuate first resends any saved record not yet
 * confirmed, then asks the server for the remaining time and either shows a notice or runs a
 * one-second countdown that counts gameTime and saves it every fifteen minutes of remaining time.
 * commitGameTime saves and uploads the current count, and the "flag" preference marks the stored
 * record as pending until an upload succeeds. The class is a lazily created singleton, and it can
 * also show and remove a small popup.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.impl.UserPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防沉迷模式
 *
 */
public class PreventInfatuate {
    private final String TAG = "PreventInfatuate";
    private Activity mActivity;
    private SharedPreferences mShare;
    private static PreventInfatuate mInstance = null;
    public static final String SHARE_PREVENT_INFATUATE = "preventInfatuate";
    private int gameTime;
    private UserPlugin plugin;
    private PopupWindow pop;

    PreventInfatuate(Activity activity) {
        mActivity = activity;
        // Preferences come from the application context, so the stored record outlives the
        // activity and is found again on the next start.
        mShare = SkynetCache.get()
                .getApplicationContext()
                .getSharedPreferences(SHARE_PREVENT_INFATUATE, Context.MODE_PRIVATE);
        plugin = UserPlugin.getInstance();
    }

    /**
     * The activity is kept only from the first call, and later calls return the same instance
     * whatever activity they pass.
     */
    public static PreventInfatuate getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new PreventInfatuate(activity);
        }
        return mInstance;
    }

    /**
     * Told OK when the player has no time left, either because the server reports zero or less, or
     * because the countdown ends.
     */
    private PluginResultHandler mTimeListener;

    /**
     * 防沉迷模式
     */
    public void doPreventInfatuate() {
        // 第一步提交上次denglu时间
        boolean isNeedUpload = mShare.getBoolean("flag", true);
        // "flag" true means the stored time/date record is still due for upload. The success
        // callbacks of this upload and of the one in commitGameTime() set it to false.
        if (isNeedUpload) {
            // A value of -1 means no record has been saved yet, and in that case nothing is
            // uploaded and the flag stays as it is.
            int time = mShare.getInt("time", -1);
            long date = mShare.getLong("date", -1);
            if (time != -1 && date != -1) {
                RequestApi.getInstance().commitGameTime(time, date, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pluginResult) {
                        LogUtil.i(TAG, "提交上次登录时间");
                        mShare.edit().putBoolean("flag", false).commit();
                    }
                });
            }
        }
        // The count starts over with each start, so commitGameTime() sends the logged-in player's
        // time only.
        gameTime = 0;
        // 第二步获取游戏时间:1.需要弹框,规则是：1.1监护人禁止游戏；1.2周末禁止游戏；2.弹框 规则：游戏使用完毕；3.倒计时
        RequestApi.getInstance().getGameTime(new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult pluginResult) {
                if (pluginResult.getStatus() == PluginResult.Status.OK) {
                    String timeStr = pluginResult.getMessage();
                    // An empty time string leads to no dialog, no countdown and no listener call.
                    if (!"".equals(timeStr)) {
                        final int time = Integer.parseInt(timeStr);
                        if (time <= 0) {
                            // 已经没时间了
                            new GuardianshipDialog(mActivity, plugin.getString("string_no_game_time")).show();
                            if (mTimeListener != null) {
                                mTimeListener.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                            }
                        } else {
                            // time是时长，开始倒计时
                            LogUtil.d(TAG, "倒计时开始");
                            // The server value is in seconds: a value of 3600 gives a 3,600,000 ms
                            // countdown that ticks once per second.
                            new CountDownTimer(time * 1000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // gameTime counts ticks, one per second, and is the value
                                    // saved locally and uploaded by commitGameTime.
                                    gameTime++;
                                    // 每隔15分钟存储一次当前游戏时间
                                    if ((time - gameTime) % (15 * 60) == 0) {
                                        SharedPreferences.Editor edit = mShare.edit();
                                        edit.putInt("time", gameTime);
                                        edit.putLong("date", getDayTime());
                                        edit.putBoolean("flag", true);
                                        edit.commit();
                                    }
                                    // 如果游戏时间还有半小时
                                    if (time - gameTime == 60 * 30) {
                                        new GuardianshipDialog(mActivity, plugin.getString("string_surplus_time_notice"))
                                                .show();
                                    }

                                }

                                @Override
                                public void onFinish() {
                                    LogUtil.d(TAG, "倒计时结束");
                                    // The finish call adds one more second to gameTime before the
                                    // final notice and the listener call.
                                    gameTime++;
                                    new GuardianshipDialog(mActivity, plugin.getString("string_no_game_time")).show();
                                    if (mTimeListener != null) {
                                        mTimeListener.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                                    }
                                }
                            }.start();
                        }
                    }
                } else if (pluginResult.getStatus() == PluginResult.Status.CANCEL) {
                    LogUtil.d(TAG, "死星波动拳，今天你休想玩");
                    // The raw message is the Integer error code that RequestApi.getGameTime passes
                    // with CANCEL. Codes other than 1 and 2 show nothing, and ERROR results are
                    // not handled at all.
                    int code = (Integer) pluginResult.getRawMessage();
                    switch (code) {
                        case 1:
                            // 禁用时间内检测
                            new GuardianshipDialog(mActivity, plugin.getString("string_inhibit_time")).show();
                            break;
                        case 2:
                            // 周末禁用时间检测
                            new GuardianshipDialog(mActivity, plugin.getString("string_weeken_time")).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns today's local midnight in epoch seconds. Formatting to a date-only string and
     * parsing it back drops the time of day, so 14:30 becomes 00:00 of the same day in the default
     * time zone. If parsing fails, the current instant is used instead.
     */
    private long getDayTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(format.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date.getTime() / 1000;
    }

    public void setPreventInfatuateListener(PluginResultHandler listener) {
        mTimeListener = listener;
        // The game sets its time listener once the player is logged in: from then on the day's
        // remaining play time is counted down.
        if (plugin.isAuthorized()) {
            // Each call made while authorized runs doPreventInfatuate again, which resets gameTime
            // to 0 and requests the time anew.
            doPreventInfatuate();
        }
    }

    /**
     * Saves gameTime with today's date and marks it pending before uploading. If the upload never
     * succeeds, the next doPreventInfatuate resends the record. When not logged in, nothing is
     * saved.
     */
    public void commitGameTime() {
        if (UserPlugin.getInstance().isAuthorized()) {
            SharedPreferences.Editor editor = mShare.edit();
            editor.putInt("time", gameTime);
            long date = getDayTime();
            editor.putLong("date", date);
            editor.putBoolean("flag", true);
            editor.commit();
            RequestApi.getInstance().commitGameTime(gameTime, date, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult pluginResult) {
                    mShare.edit().putBoolean("flag", false).commit();
                }
            });
        } else {
            // 还没登陆
            LogUtil.d(TAG, "还没登陆，急个毛线");
        }
    }

    /**
     * Posts to the main looper with a one-second delay, then shows a tappable label near the
     * bottom centre of the anchor view's window, raised by 100 scaled units. Tapping the label
     * opens a web page through a VIEW intent.
     */
    public void showFloating(final View view) {
        // 启动悬浮框
        new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                TextView text = new TextView(mActivity);
                text.setText(plugin.getString("string_prevent_infatuate"));
                text.setGravity(Gravity.CENTER);
                text.setBackgroundDrawable(plugin.getDrawable("dgc_window_bg.9.png"));
                text.setWidth(plugin.getUiTool().fitToImage(280));
                text.setHeight(plugin.getUiTool().fitToImage(50));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent viewIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://www.publisher.example"));
                        mActivity.startActivity(viewIntent);
                    }
                });
                // The popup is stored in a field so that dismissFloating can close it later.
                pop = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                pop.setOutsideTouchable(false);
                pop.setTouchable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        plugin.getUiTool().fitToImage(100));
            }
        }, 1000);
    }

    /**
     * Does nothing when showFloating has not yet created a popup or when the popup is already
     * hidden.
     */
    public void dismissFloating() {
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
    }
}
