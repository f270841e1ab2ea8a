// Stand-in for the Sina Weibo SDK's WeiboShareSDK and, behind it, the Weibo app (an outside share
// service). The app takes a registered app's weibo (text, picture or web page card; a text of 2000
// characters at most), posts it and answers the way the real app does: it brings the sharing
// activity back with a new intent carrying the answer, which handleWeiboResponse reads. Setting
// (system property): weibo.installed (default true) whether the Weibo app is on the device.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboApp(appKey);
    }

    static class WeiboApp implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        WeiboApp(String appKey) {
            this.appKey = appKey;
        }

        public boolean registerApp() {
            registered = isWeiboAppInstalled() && !TextUtils.isEmpty(appKey);
            return registered;
        }

        public boolean isWeiboAppInstalled() {
            return Boolean.parseBoolean(System.getProperty("weibo.installed", "true"));
        }

        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            WeiboMultiMessage m = request == null ? null : request.multiMessage;
            if (!registered || !isWeiboAppInstalled() || activity == null || m == null) {
                return false;
            }
            boolean text = m.textObject != null && !TextUtils.isEmpty(m.textObject.text);
            boolean image = m.imageObject != null && m.imageObject.imageData != null && m.imageObject.imageData.length > 0;
            boolean page = m.mediaObject != null && !TextUtils.isEmpty(m.mediaObject.actionUrl)
                    && !TextUtils.isEmpty(m.mediaObject.title);
            if (!text && !image && !page || text && m.textObject.text.length() > 2000) {
                return false;
            }
            Intent answer = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("wb_err_code", WBConstants.ErrorCode.ERR_OK).putExtra("wb_transaction", request.transaction);
            activity.startActivity(answer);
            return true;
        }

        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra("wb_err_code")) {
                return false;
            }
            BaseResponse r = new BaseResponse();
            r.errCode = intent.getIntExtra("wb_err_code", WBConstants.ErrorCode.ERR_FAIL);
            r.errMsg = intent.getStringExtra("wb_err_msg");
            r.transaction = intent.getStringExtra("wb_transaction");
            response.onResponse(r);
            return true;
        }
    }
}
