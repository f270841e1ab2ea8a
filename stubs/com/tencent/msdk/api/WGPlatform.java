// Stand-in for Tencent MSDK's WGPlatform (outside sign-in service for QQ and WeChat). WGLogin signs the
// device in as a QQ or WeChat user of the configured app: it issues an open id (stable per app, platform
// and device) and fresh tokens, keeps them as the local login and answers the observer on the main thread.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.UUID;

public class WGPlatform {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static MsdkBaseInfo baseInfo;
    private static Activity gameActivity;
    private static WGPlatformObserver observer;
    private static LoginRet localLogin;
    private static int permission;

    public static void Initialized(Activity activity, MsdkBaseInfo info) {
        gameActivity = activity;
        baseInfo = info;
    }

    /** True when a second live instance of the game activity is started in another task (a launch by the hall). */
    public static boolean IsDifferentActivity(Activity activity) {
        return gameActivity != null && gameActivity != activity && gameActivity.getClass() == activity.getClass()
                && gameActivity.getTaskId() != activity.getTaskId() && !gameActivity.isFinishing() && !gameActivity.isDestroyed();
    }

    public static void WGSetPermission(int value) {
        permission = value;
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        observer = o;
    }

    public static void WGLogin(EPlatform platform) {
        LoginRet ret = new LoginRet();
        ret.platform = platform.val();
        String appId = baseInfo == null ? null
                : platform == EPlatform.ePlatform_Weixin ? baseInfo.wxAppId : baseInfo.qqAppId;
        if (TextUtils.isEmpty(appId) || permission == 0 || gameActivity == null) {
            ret.flag = -1;
            ret.desc = "MSDK not initialized";
            notifyLogin(ret);
            return;
        }
        String device = Settings.Secure.getString(gameActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ret.open_id = UUID.nameUUIDFromBytes((appId + "/" + platform + "/" + device).getBytes()).toString()
                .replace("-", "").toUpperCase();
        ret.user_id = ret.open_id;
        ret.pf = (platform == EPlatform.ePlatform_Weixin ? "desktop_m_wx-" : "desktop_m_qq-") + appId + "-android";
        ret.pf_key = newToken();
        long expiration = System.currentTimeMillis() / 1000 + 90 * 24 * 3600;
        if (platform == EPlatform.ePlatform_Weixin) {
            ret.token.add(new TokenRet(3, newToken(), expiration));
            ret.token.add(new TokenRet(5, newToken(), expiration));
        } else {
            ret.token.add(new TokenRet(1, newToken(), expiration));
            ret.token.add(new TokenRet(2, newToken(), expiration));
        }
        ret.flag = 0;
        ret.desc = "success";
        localLogin = ret;
        notifyLogin(ret);
    }

    /** Answers with the kept login, or flag -2 (local login invalid) when there is none. */
    public static void WGLoginWithLocalInfo() {
        if (localLogin != null) {
            notifyLogin(localLogin);
        } else {
            LoginRet ret = new LoginRet();
            ret.flag = -2;
            ret.desc = "local login invalid";
            notifyLogin(ret);
        }
    }

    public static boolean WGLogout() {
        localLogin = null;
        return true;
    }

    public static void WGQueryQQMyInfo() {
        queryMyInfo(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXMyInfo() {
        queryMyInfo(EPlatform.ePlatform_Weixin);
    }

    private static void queryMyInfo(EPlatform platform) {
        final RelationRet ret = new RelationRet();
        ret.platform = platform.val();
        LoginRet login = localLogin;
        if (login != null && login.platform == platform.val()) {
            PersonInfo me = new PersonInfo();
            me.openId = login.open_id;
            me.nickName = (platform == EPlatform.ePlatform_Weixin ? "wx_" : "qq_") + login.open_id.substring(0, 8);
            ret.persons.add(me);
            ret.flag = 0;
        } else {
            ret.desc = "not logged in";
        }
        main.post(new Runnable() {
            public void run() {
                if (observer != null) {
                    observer.OnRelationNotify(ret);
                }
            }
        });
    }

    /** A launch from the QQ game hall carries platformId=desktop_m_qq. */
    public static boolean wakeUpFromHall(Intent intent) {
        return intent != null && "desktop_m_qq".equals(intent.getStringExtra("platformId"));
    }

    /** Sign-in answers of this stand-in come straight from WGLogin, so no intent carries one. */
    public static void handleCallback(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity activity) {
        if (activity == gameActivity) {
            gameActivity = null;
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static void notifyLogin(final LoginRet ret) {
        main.post(new Runnable() {
            public void run() {
                if (observer != null) {
                    observer.OnLoginNotify(ret);
                }
            }
        });
    }
}
