/*
 * Copies the fields of a QQShareMessage into a string-keyed map and hands it, with the activity,
 * to the qq plugin's sendQQShareMessage; no result comes back.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

import java.util.HashMap;

final class QqShareMessageRunnable implements Runnable {
	final Skynet.QQShareMessage qqShareMsg;
	final Activity activity;

	QqShareMessageRunnable(Skynet.QQShareMessage message, Activity activity) {
		qqShareMsg = message;
		this.activity = activity;
	}

	@Override
	public final void run() {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();

		// Keys are kept exactly as written, including iamgeLocalPath, since the map is handed over
		// as is; a null field is stored as a null value, which HashMap allows.
		shareMap.put("msg_type", qqShareMsg.msgType);
		shareMap.put("title", qqShareMsg.msgTitle);
		shareMap.put("summary", qqShareMsg.msgSummary);
		shareMap.put("targetUrl", qqShareMsg.msgTargetUrl);
		shareMap.put("msg_type", qqShareMsg.msgType);
		shareMap.put("imgUrl", qqShareMsg.msgImgUrl);
		shareMap.put("appName", qqShareMsg.msgAppName);
		shareMap.put("image", qqShareMsg.msgImage);
		shareMap.put("iamgeLocalPath", qqShareMsg.msgImgLocalPath);
		shareMap.put("share_to", qqShareMsg.shareTo);
		shareMap.put("templetIdentifier", qqShareMsg.templetIdentifier);
		shareMap.put("game_player_id", qqShareMsg.gamePlayerId);

		((QQInterface) PluginManager.getDefault(null).findPlugin("qq")).sendQQShareMessage(activity, shareMap);
	}
}
