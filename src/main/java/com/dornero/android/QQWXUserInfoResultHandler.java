/*
 * Relays the user info message to the runnable's cb, tagging OK as RESULT_SUCCESS and any other
 * status as RESULT_ERROR; the message is passed in both cases, and cb must be non-null.
 */
package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class QQWXUserInfoResultHandler implements PluginResultHandler {
    final QQWXUserInfoRunnable runnable;

    QQWXUserInfoResultHandler(QQWXUserInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        String userInfo = result.getMessage();
        if (PluginResult.Status.OK == result.getStatus()) {
            this.runnable.cb.onReslut(DorriBex.IxlavikCallback.RESULT_SUCCESS, userInfo);
        } else {
            this.runnable.cb.onReslut(DorriBex.IxlavikCallback.RESULT_ERROR, userInfo);
        }
    }
}
