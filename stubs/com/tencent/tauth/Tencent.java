// Stand-in for Tencent QQ open SDK's Tencent and, behind it, the QQ app (an outside share service).
// shareToQQ checks the share as QQ does (an app id; a default share needs a title and a target URL,
// an image share a local image file) and answers the listener on the main thread: onComplete with
// {"ret":0} when it is sent to the friends (or Qzone with the cflag), onError otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

import java.io.File;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final UiError error;
        int type = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (TextUtils.isEmpty(appId)) {
            error = new UiError(-5, "appid is empty", null);
        } else if (type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT) {
            error = TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                    || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))
                    ? new UiError(-6, "title and targetUrl are required", null) : null;
        } else if (type == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            String path = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
            error = path == null || !new File(path).isFile() ? new UiError(-6, "imageLocalUrl is not a file", path) : null;
        } else {
            error = new UiError(-6, "unsupported share type " + type, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    try {
                        listener.onComplete(new JSONObject().put("ret", 0));
                    } catch (Exception e) {
                        listener.onError(new UiError(-1, e.toString(), null));
                    }
                }
            }
        });
    }
}
