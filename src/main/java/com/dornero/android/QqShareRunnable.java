/*
 * Shares a message through the plugin registered as "qq". Run copies the fields of a
 * Skynet.QQShareMessage into a string-keyed parameter map and passes that map, the activity and a
 * QqShareResultHandler to the plugin.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

import java.util.HashMap;

final class QqShareRunnable implements Runnable {
    final Skynet.QQShareMessage qqShareMsg;
    final Activity activity;
    final Skynet.CallBack callback;

    QqShareRunnable(Skynet.QQShareMessage qqShareMsg, Activity activity, Skynet.CallBack callback) {
        super();
        this.qqShareMsg = qqShareMsg;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each field is stored under a fixed string key. Values are put as they are, so null
        // fields appear as null entries rather than missing keys.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("msg_type", qqShareMsg.msgType);
        params.put("title", qqShareMsg.msgTitle);
        params.put("summary", qqShareMsg.msgSummary);
        params.put("targetUrl", qqShareMsg.msgTargetUrl);
        params.put("msg_type", qqShareMsg.msgType);
        params.put("imgUrl", qqShareMsg.msgImgUrl);
        params.put("appName", qqShareMsg.msgAppName);
        params.put("image", qqShareMsg.msgImage);
        params.put("iamgeLocalPath", qqShareMsg.msgImgLocalPath);
        params.put("share_to", qqShareMsg.shareTo);
        params.put("templetIdentifier", qqShareMsg.templetIdentifier);
        params.put("game_player_id", qqShareMsg.gamePlayerId);
        // The result handler keeps a reference to this runnable so that it can reach callback when
        // the share completes.
        QQInterface qqPlugin = (QQInterface)PluginManager.getDefault(null).findPlugin("qq");
        qqPlugin.sendQQShareMessage(activity, params, new QqShareResultHandler(this));
    }
}
