// Stand-in for the WeChat OpenSDK's WXAPIFactory and, behind it, the WeChat app (an outside share
// service). The app takes a registered app's share request, sends it and answers the way the real
// app does: it opens <package>.wxapi.WXEntryActivity of the sharing app with the answer, which
// handleIntent reads back. Settings (system properties): wechat.installed (default true) whether
// the WeChat app is on the device; wechat.timeline (default true) whether it can share to the
// timeline (Moments); a timeline share it cannot make is answered ERR_UNSUPPORT.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** The first app API level that shares to the timeline. */
    static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context.getApplicationContext(), appId);
    }

    static class WeChatApp implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        WeChatApp(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String id) {
            registered = isWXAppInstalled() && id != null && id.length() > 0 && id.equals(appId);
            return registered;
        }

        public boolean isWXAppInstalled() {
            return Boolean.parseBoolean(System.getProperty("wechat.installed", "true"));
        }

        public int getWXAppSupportAPI() {
            if (!isWXAppInstalled()) {
                return 0;
            }
            return Boolean.parseBoolean(System.getProperty("wechat.timeline", "true"))
                    ? TIMELINE_SUPPORTED_SDK_INT : TIMELINE_SUPPORTED_SDK_INT - 1;
        }

        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || !registered || req == null || !req.checkArgs()) {
                return false;
            }
            int errCode = BaseResp.ErrCode.ERR_OK;
            String errStr = null;
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).scene == SendMessageToWX.Req.WXSceneTimeline
                    && getWXAppSupportAPI() < TIMELINE_SUPPORTED_SDK_INT) {
                errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                errStr = "timeline not supported";
            }
            Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra("wx_command", req.getType()).putExtra("wx_transaction", req.transaction)
                    .putExtra("wx_err_code", errCode).putExtra("wx_err_str", errStr)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_command")) {
                return false;
            }
            final int command = intent.getIntExtra("wx_command", 0);
            BaseResp resp = command == SendMessageToWX.COMMAND ? new SendMessageToWX.Resp() : new BaseResp() {
                public int getType() {
                    return command;
                }
            };
            resp.transaction = intent.getStringExtra("wx_transaction");
            resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra("wx_err_str");
            handler.onResp(resp);
            return true;
        }
    }
}
