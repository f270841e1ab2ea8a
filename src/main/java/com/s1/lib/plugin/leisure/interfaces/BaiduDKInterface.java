package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * Contract of the "baidu_dk" plugin.
 */
public interface BaiduDKInterface {
    void onGamePause(Activity activity);
}
