/*
 * Same mapping as LoginListenerResultHandler, but reads the static Skynet.mLoginListener when the
 * result arrives, so a listener set or cleared later still applies.
 */
package com.dornero.android;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;
import java.util.Set;

class LoginResultHandler implements PluginResultHandler {
    LoginResultHandler() {
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (Skynet.mLoginListener != null) {
            Object object = result.getRawMessage();
            // Any message that is not a JsonObject, null included, skips to the cancel call below;
            // the early return keeps a logged-in result from also reporting a cancel.
            if (object instanceof JsonObject) {
                Set<Map.Entry<String, JsonElement>> jEntrys = ((JsonObject) object).entrySet();
                Bundle b = new Bundle();
                for (Map.Entry<String, JsonElement> entry : jEntrys) {
                    b.putString(entry.getKey(), entry.getValue().getAsString());
                }
                // Login code 6 tags this path; SwitchAccountResultHandler sends 2.
                b.putInt("login_code", Skynet.LoginListener.USER_LOGIN);
                Skynet.mLoginListener.onUserLoggedIn(b);
                return;
            }
            Skynet.mLoginListener.onCallBack(Skynet.LoginListener.USER_CANCEL);
        }
    }
}
