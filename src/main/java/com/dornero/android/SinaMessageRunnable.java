/*
 * Builds a share map from a SinaMessage and sends it through the sina plugin, with
 * SinaMessageResultHandler relaying the outcome to cb.
 */
package com.dornero.android;

import android.widget.Toast;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SinaInterface;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

final class SinaMessageRunnable implements Runnable {
    final Skynet.CallBack cb;
    final Skynet.SinaMessage msg;

    SinaMessageRunnable(Skynet.SinaMessage sinaMessage, Skynet.CallBack callBack) {
        this.msg = sinaMessage;
        this.cb = callBack;
    }

    @Override
    public final void run() {
        SinaInterface sinaInterface = (SinaInterface) PluginManager.getDefault(null).findPlugin("sina");
        // Template sharing is refused with a long toast on Skynet.mActivity, and cb is never
        // called; the plugin lookup above has already run by then.
        if (this.msg.isUserDefaultModule) {
            Toast.makeText(Skynet.mActivity, "暂不支持使用模板分享", Toast.LENGTH_LONG).show();
            return;
        }
        LogUtil.d(Skynet.TAG, "sendSinaMessage start");
        HashMap<String, Object> data = new HashMap<>();
        // Fields go in under these keys unchanged, null values included.
        data.put("share_type", this.msg.msgShareType);
        data.put("share_text", this.msg.text);
        data.put("share_image", this.msg.image);
        data.put("webpage_action_url", this.msg.webpageUrl);
        data.put("webpage_title", this.msg.webpareTitle);
        data.put("webpage_description", this.msg.webpareDes);
        sinaInterface.sendSinaMessage(data, new SinaMessageResultHandler(this));
    }
}
