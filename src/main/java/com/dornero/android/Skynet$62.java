/*
 * Runnable that copies the fields of a Skynet.WeixinMessage into a string-keyed map and hands it
 * to the plugin registered as "weixin" for sending.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class Skynet$62 implements Runnable {
    final Skynet.WeixinMessage msg;

    Skynet$62(Skynet.WeixinMessage weixinMessage) {
        this.msg = weixinMessage;
    }

    @Override
    public final void run() {
        // The plugin is looked up on every run rather than at construction, and the cast assumes
        // the "weixin" entry implements WeixinInterface.
        WeixinInterface weixinInterface = (WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin");
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", this.msg.msgTitle);
        map.put("desc", this.msg.msgDescription);
        map.put("share_type", this.msg.msgShareType);
        map.put("msg_type", this.msg.msgType);
        map.put("text", this.msg.fieldText);
        map.put("imageBYTE", this.msg.image);
        weixinInterface.sendWeixinMessage(map, null);
    }
}
