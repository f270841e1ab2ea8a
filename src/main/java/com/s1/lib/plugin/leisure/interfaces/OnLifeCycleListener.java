package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plugin that receives the game activity's lifecycle (Skynet hands each event on by name).
 */
public interface OnLifeCycleListener {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
