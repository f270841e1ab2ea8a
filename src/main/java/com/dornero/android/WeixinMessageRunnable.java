/*
 * When run, sends a Weixin message through the weixin plugin in one of two forms, chosen by
 * msg.isUserDefaultModule, and reports the outcome through WeixinMessageResultHandler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class WeixinMessageRunnable implements Runnable {
	final Skynet.WeixinMessage msg;
	final Skynet.CallBack cb;

	WeixinMessageRunnable(Skynet.WeixinMessage message, Skynet.CallBack callBack) {
		msg = message;
		cb = callBack;
	}

	@Override
	public final void run() {
		WeixinInterface obj = (WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin");
		if (msg.isUserDefaultModule) {
			// extras is created when absent so that the authorize flag can be added; this writes
			// into the caller's message object.
			if (msg.extras == null) {
				msg.extras = new HashMap<String, Object>();
			}
			msg.extras.put("is_weixin_authorize", msg.isAuthorize);
			obj.sendWeixinMessage(msg.msgShareType, msg.extras, new WeixinMessageResultHandler(this));
		} else {
			// Otherwise each message field goes into a fresh map under a fixed key, and null
			// fields are put as null.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", msg.msgTitle);
			map.put("desc", msg.msgDescription);
			map.put("share_type", msg.msgShareType);
			map.put("msg_type", msg.msgType);
			map.put("text", msg.fieldText);
			map.put("imageBYTE", msg.image);
			map.put("web_url", msg.webUrl);
			map.put("thumb", msg.thumbImage);
			map.put("image_url", msg.thumbImageUrl);
			obj.sendWeixinMessage(map, new WeixinMessageResultHandler(this));
		}
	}
}
