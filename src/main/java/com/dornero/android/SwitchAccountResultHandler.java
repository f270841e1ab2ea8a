/*
 * Handles the result of an account switch the way LoginResultHandler handles a login, reading
 * Skynet.mLoginListener when the result arrives and doing nothing when it is null.
 */
package com.dornero.android;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;
import java.util.Set;

class SwitchAccountResultHandler implements PluginResultHandler {
    SwitchAccountResultHandler() {
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (Skynet.mLoginListener != null) {
            Object object = result.getRawMessage();
            // Each JSON member becomes a string entry in the Bundle; a message that is not a
            // JsonObject, null included, is reported as a cancel, and the return keeps a switch
            // from also sending one.
            if (object instanceof JsonObject) {
                Set<Map.Entry<String, JsonElement>> jEntrys = ((JsonObject) object).entrySet();
                Bundle b = new Bundle();
                for (Map.Entry<String, JsonElement> entry : jEntrys) {
                    b.putString(entry.getKey(), entry.getValue().getAsString());
                }
                // Login code 2 separates this path from LoginResultHandler, which sends 6.
                b.putInt("login_code", Skynet.LoginListener.USER_SWITCH_ACCOUNT);
                Skynet.mLoginListener.onUserLoggedIn(b);
                return;
            }
            Skynet.mLoginListener.onCallBack(Skynet.LoginListener.USER_CANCEL);
        }
    }
}
