package com.s1.lib.plugin.interfaces;

import android.app.Activity;

public interface DashboardInterface extends PluginInterface {
    void showGuildFrame(Activity activity);
}
