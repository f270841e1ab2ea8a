/*
 * Wraps the two server calls used for play-time limits, sent as background requests through
 * RequestExecutor and reported through PluginResultHandler. getGameTime asks whether the player
 * may play and for how long, and commitGameTime uploads the time played along with the day's
 * midnight timestamp. A single shared instance is created lazily.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi {

    private final String tag = "RequestApi";
    
    private static RequestApi instance;

    private static byte[] sync = new byte[0];

    private RequestApi() {
    }

    /**
     * Creates the instance on first use and checks again inside the lock, so two threads arriving
     * together do not both construct one.
     */
    public static RequestApi getInstance() {
        
        if (instance == null) {
            synchronized (sync) {
                if (instance == null) {
                    instance = new RequestApi();
                }
            }
        }
        return instance;
    }
    
    /**
     * 请求是否可以让用户玩游戏
     */
    public void getGameTime(final PluginResultHandler cb) {
        // A response with result.error_code 0 gives OK, with "time" as a string. PreventInfatuate
        // reads that value as remaining seconds. Any other code gives CANCEL with the Integer
        // code. If the JSON cannot be parsed, cb gets ERROR with the exception's text.
        RequestExecutor.makeRequestInBackground("GET", "/accounts/get_game_time", null,
                257, null, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        
                        try {
                            JSONObject result = new JSONObject((String)object).getJSONObject("result");
                            int error_code = result.getInt("error_code");
                            if (error_code == 0) {
                                String time = result.getString("time");
                                if(cb != null){
                                    // Every result reaches the caller only if cb is non-null; with
                                    // a null cb the response is parsed and then dropped.
                                    cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK,time));
                                }
                            }else{
                                if(cb != null){
                                    cb.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL,error_code));
                                }
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(cb != null){
                                cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,e.toString()));
                            }
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                    	// Request or server failures also reach cb as ERROR, carrying the text of
                    	// the error.
                    	if(cb != null){
                    		cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,error.toString()));
                    	}
                    }

                });

    }

    /**
     * 提交用户本次的游戏时长
     * @param time(玩家游戏时长)
     * @param date(当天零点的时间戳，单位秒)
     */
    public void commitGameTime(int time,long date,final PluginResultHandler cb) {
        // The values go into a map of parameters for the POST request, with time as an int and
        // date as a long.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("time", time);
        params.put("date", date);
        RequestExecutor.makeRequestInBackground("POST", "/accounts/receiver_game_time", params,
                4353, null, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                    	// Any success response counts as OK and its body is not read.
                    	if(cb != null){
                    		cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                    	}
                    }

                    @Override
                    public void onFail(ServerError error) {
                        // On failure the caller's handler is not called, so PreventInfatuate
                        // leaves its pending flag set and resends the record on its next start.
                        LogUtil.e(tag, "提交游戏时长失败");
                    }
                });
    }
}
