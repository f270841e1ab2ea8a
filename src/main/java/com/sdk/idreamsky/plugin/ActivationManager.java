/*
 * Decides whether a login must pass an activation step and reports through the given
 * PluginResultHandler. The manifest meta-data flag "isActivation" turns the step on. When the flag
 * is off or absent, OK is sent at once. When it is on and ActivationPreferences already holds the
 * current SkynetCache userid, the player is tracked through the "dlog" plugin and CalbeDexAPI and
 * OK is sent. Otherwise a server check is started whose ActivationCheckHandler receives the
 * handler. sessionParams carries the last tracked player between dlogTrack calls.
 */
package com.sdk.idreamsky.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

public class ActivationManager implements ProguardMethod {
    public String   TAG = "ActivationManager";
    public String[] values = null;
    private static final String PLAYER_ID_KEY = "player_id";
    private static final String GAME_ID_KEY = "game_id";
    private static final String OPEN_ID_KEY = "open_id";
    /**
     * Last player passed to dlogTrack, under player_id, open_id and game_id; held per instance, so
     * a new ActivationManager starts with no tracked player.
     */
    private Map<String, Object> sessionParams = new HashMap<String, Object>();

    public void showActivationView(Context context, final PluginResultHandler pluginandler){
        Log.d(TAG, "fanshen");

        ApplicationInfo appInfo = null;
        try {
            // Reads this app's own manifest meta-data, where the isActivation flag lives.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Boolean isActivation = false;
        if(appInfo.metaData != null){
            // Bundle.getBoolean returns false when the key is missing or not a boolean, so either
            // case skips activation.
            isActivation = appInfo.metaData.getBoolean("isActivation");
        }

        Log.d(TAG, "isActivation:" + isActivation);
        if (isActivation == false){
            pluginandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            return;
        }else{
            // The current user was activated before: report the session and continue
            if (ActivationPreferences.getInstance(context).isSaved("playerId", (String) SkynetCache.get().get("userid"))){
                dlogTrack(((String) SkynetCache.get().get("userid")), ((String) SkynetCache.get().get("openid")), ((String) SkynetCache.get().get("gameid")));

                try{
                    // Integer.valueOf throws NumberFormatException for a null or non-numeric
                    // userid; it is caught and ignored, so OK is still sent below.
                    CalbeDexAPI.onSessionStartEvent(Integer.valueOf((String) SkynetCache.get().get("userid")));
                }catch (Exception e){

                }

                pluginandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            }else {
                // No result is sent here; it comes later from the request started in
                // getIsActivation.
                getIsActivation(context, pluginandler);
            }
            return;
        }
    }

    private void putSharePrefsValue(Context context) {
        ActivationPreferences.getInstance(context).save("playerId", (String) SkynetCache.get().get("userid"));
    }

    /**
     * Example: sessionParams holds player "100" and playId is "200", so PlayerLogout is sent for
     * "100" with its stored open and game ids, then PlayerLogin for "200". With the same id, or
     * with none stored, only PlayerLogin is sent.
     */
    final void dlogTrack(String playId, String openId, String gameId) {

        Log.e(TAG, "dlogTrack:" + playId);

        // A different player was tracked before: log that one out first
        String existPlayId = (String) sessionParams.get("player_id");
        if (!TextUtils.isEmpty(existPlayId) && !existPlayId.equals(playId)) {
            dlogLogout(existPlayId, (String) sessionParams.get("open_id"), (String) sessionParams.get("game_id"));
        }
        sessionParams.clear();
        sessionParams.put("player_id", playId);
        sessionParams.put("open_id", openId);
        sessionParams.put("game_id", gameId);

        // The game id under this key is replaced with gameId on every call.
        KeyValueStore.remove("sdk_manager_idreamsky_joint_game_id");
        KeyValueStore.put("sdk_manager_idreamsky_joint_game_id", gameId);
        dlogLogin(playId, openId, gameId);
    }

    /**
     * Sends a custom event "activation_report" that uses playId as both the parameter and its
     * value.
     */
    final void dlogReport(String playId) {

        Log.e(TAG, "Report:" + playId);

        CustomEventVo vo = new CustomEventVo();
        vo.setEventId("activation_report");
        vo.setEventParam(playId);
        vo.setEventParamValue(playId);

        CalbeDexV2API.CustomEventFlow(vo);
    }

    /**
     * Looks up the "dlog" plugin and invokes "PlayerLogin" by name; the three String parameter
     * types must match that method's signature. dlogLogout does the same with "PlayerLogout".
     */
    private void dlogLogin(String playerId, String openId, String gameId) {
        PluginManager r = PluginManager.getDefault(null);
        Plugin plugin = r.findPlugin("dlog");
        plugin.invoke("PlayerLogin", new Class<?>[] { String.class, String.class, String.class }, new Object[] { playerId, openId, gameId });
    }

    private void dlogLogout(String playerId, String openId, String gameId) {
        PluginManager r = PluginManager.getDefault(null);
        Plugin plugin = r.findPlugin("dlog");
        plugin.invoke("PlayerLogout", new Class<?>[] { String.class, String.class, String.class }, new Object[] { playerId, openId, gameId });
    }

    /**
     * Always returns false; the check's outcome reaches pluginandler only through
     * ActivationCheckHandler once the GET request completes.
     */
    public boolean getIsActivation(Context context, final PluginResultHandler pluginandler){
        String URL = "";
        // A CURRENT_MODE of 1 picks the first address; any other mode picks the second. Both pass
        // through SkynetConfig.url.
        if (SkynetConfig.CURRENT_MODE == 1) {
            URL = SkynetConfig.url("https://api.example/activation/check");
        } else {
            URL = SkynetConfig.url("http://test-api.example:81/activation/check");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        NetworkHelper.request("GET", URL, null, 257, null, new ActivationCheckHandler(this, context, pluginandler));
        return false;
    }

    public ActivationManager(){
    }
}
