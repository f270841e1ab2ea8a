// Stand-in for the Sina Weibo SDK's SsoHandler (outside sign-in service). authorize signs the device in
// as a Weibo user of the app: a uid stable per app key and device, a fresh access token valid 5 years,
// answered on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String appKey = authInfo == null ? null : authInfo.getAppKey();
                if (TextUtils.isEmpty(appKey)) {
                    listener.onWeiboException(new WeiboException("app key is empty"));
                    return;
                }
                String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Bundle values = new Bundle();
                values.putString("uid", String.valueOf(
                        Math.abs(UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).getMostSignificantBits() % 10000000000L)));
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", "157679999");
                listener.onComplete(values);
            }
        });
    }
}
