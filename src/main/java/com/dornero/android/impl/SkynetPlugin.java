package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;

import com.dornero.android.impl.bean.UpdateInfo;
import com.google.gson.JsonObject;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "skynet" plugin. At the SDK's start (the init task calls initialize by name) it runs the
 * environment check (EnvironmentSwitcher) and the daily update check (UpdateChecker, whose answer
 * CheckCallbackImpl turns into the update dialogs). It also answers the game's update and config
 * queries with what the server answers.
 */
public class SkynetPlugin extends Plugin implements InitializeInterface {

    private static final String TAG = "SkynetPlugin";

    private static SkynetPlugin sInstance;

    private SkynetPlugin() {
    }

    public static synchronized SkynetPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new SkynetPlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
        getResourceManager().addValues("skynet/skynet", "string", new String[] { "values.xml" });
        getResourceManager().load();
    }

    public void initialize(Activity activity, String appKey, String appSecret,
            PluginResultHandler handler, boolean debug) {
        LogUtil.d(TAG, "initialize");
        EnvironmentSwitcher.retrieveConfig();
        checkUpdate(null, handler);
    }

    /** The update check at most once a day; an update found is offered in the dialogs. */
    @Override
    public void checkUpdate(Map<String, Object> extras, PluginResultHandler handler) {
        new UpdateChecker(this).checkUpdate(new UpdateAnswer(new CheckCallbackImpl(this), handler));
    }

    /** Asks for the newest version now and hands the answer to the game only. */
    @Override
    public void versionUpdateCheck(Map<String, Object> extras, PluginResultHandler handler) {
        new UpdateChecker(this).requestUpdate(new UpdateAnswer(null, handler));
    }

    /** Asks for the newest version now and offers it in the dialogs. */
    @Override
    public void versionUpdate(Map<String, Object> extras, PluginResultHandler handler) {
        new UpdateChecker(this).requestUpdate(new UpdateAnswer(new CheckCallbackImpl(this), handler));
    }

    @Override
    public void getGameConfig(int configType, Map<String, String> params, PluginResultHandler handler) {
        getConfig(String.valueOf(configType), params, handler);
    }

    @Override
    public void getMultiChargePointConfig(Map<String, Object> extras, PluginResultHandler handler) {
        getConfig("multi_charge_point", extras, handler);
    }

    private void getConfig(String type, Map<String, ?> params, final PluginResultHandler handler) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (params != null) {
            data.putAll(params);
        }
        data.put("type", type);
        data.put("game_uri", getApplicationContext().getPackageName());
        RequestExecutor.makeRequestInBackground("GET", "game/get_config", data, 256, JsonObject.class,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        answer(handler, PluginResult.Status.OK, object);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        answer(handler, PluginResult.Status.ERROR, error.toString());
                    }
                });
    }

    private static void answer(PluginResultHandler handler, PluginResult.Status status, Object message) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(status, message));
        }
    }

    /** Hands the check's answer to the update dialogs (if any) and to the game's handler. */
    private static class UpdateAnswer implements UpdateChecker.CheckCallback {
        private final UpdateChecker.CheckCallback mDialogs;
        private final PluginResultHandler mHandler;

        UpdateAnswer(UpdateChecker.CheckCallback dialogs, PluginResultHandler handler) {
            mDialogs = dialogs;
            mHandler = handler;
        }

        @Override
        public void onGot(UpdateInfo info) {
            if (mDialogs != null) {
                mDialogs.onGot(info);
            }
            answer(mHandler, PluginResult.Status.OK, info);
        }

        @Override
        public void onCheckFail(ServerError error) {
            if (mDialogs != null) {
                mDialogs.onCheckFail(error);
            }
            answer(mHandler, PluginResult.Status.ERROR, error.toString());
        }
    }
}
