package com.dornero.android.normal;

import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * The "normal" plugin: the game's data kept by key on the server under the player's account (the
 * user plugin's game documents), and the feedback page, which is the customer-service screen.
 */
public class GamePlugin extends Plugin implements GameInterface {

    private static GamePlugin sInstance;

    private GamePlugin() {
    }

    public static synchronized GamePlugin getInstance() {
        if (sInstance == null) {
            sInstance = new GamePlugin();
        }
        return sInstance;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void saveGameData(String key, byte[] data, PluginResultHandler handler) {
        user().storeGameDocument(key, data, handler);
    }

    @Override
    public void downloadGameData(String key, PluginResultHandler handler) {
        user().downloadGameDocument(key, handler);
    }

    @Override
    public void showFeedbackPage() {
        PluginManager.getDefault(null).findPlugin("online_service").invoke("showOnlineService", null, null);
    }

    private static UserInterface user() {
        return (UserInterface) PluginManager.getDefault(null).findPlugin("user");
    }
}
