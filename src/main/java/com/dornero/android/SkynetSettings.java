package com.dornero.android;

import java.util.HashMap;

/**
 * What the game gives Skynet.initialize: its key and secret, and the channel params, filled in
 * through getParams(), which returns the same map each time.
 */
public class SkynetSettings {
    public final String key;
    public final String secret;
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public SkynetSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
