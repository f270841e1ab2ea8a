/*
 * On process start it runs the framework's Application setup, logs one line, then passes the
 * application to Skynet.onApplicationCreate.
 */
package com.zx.sdk;

import android.app.Application;
import android.util.Log;

import com.dornero.android.Skynet;

public class GameApplication extends Application {

	@Override
    public void onCreate() {
        super.onCreate();
        Log.d("Application", "Application initialize 3");
        Skynet.onApplicationCreate(this);
    }
   
}
