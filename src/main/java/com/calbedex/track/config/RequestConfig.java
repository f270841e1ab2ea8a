/*
 * Every event post reads SDKConfig.DGC_SERVER_URL at call time, so switchCDNByCache must run
 * before events are sent for the cached address to apply. switchCDNByNetwork does a blocking HTTP
 * GET and a synchronous preference write.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;
import com.s1.lib.config.SkynetConfig;

/**
 * 统计服务器地址的切换。地址保存在 SharedPreferences(PREF_NAME/KEY_SERVER_URL) 中:
 * 启动时按缓存切换, 没有缓存时固定地址经 SkynetConfig.url 指向配置的服务器;
 * 请求失败时从 CDN 的域名文件(SDKConfig.getCommonCheckUrl(), 同样经 SkynetConfig.url)取新地址并缓存。
 */
public class RequestConfig {

    public static final String PREF_NAME = "calbedex_track_config";
    public static final String KEY_SERVER_URL = "server_url";

    public static void switchCDNByCache(Context context) {
        String url = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_SERVER_URL, null);
        if (!TextUtils.isEmpty(url)) {
            SDKConfig.DGC_SERVER_URL = url;
        } else {
            SDKConfig.DGC_SERVER_URL = SkynetConfig.url(SDKConfig.DGC_SERVER_URL);
        }
        LogUtil.d(SDKConfig.TAG, "server url: " + SDKConfig.DGC_SERVER_URL);
    }

    /**
     * 在请求线程上调用: 域名文件的内容即服务器地址
     */
    public static void switchCDNByNetwork(Context context) {
        try {
            String url = HttpClientHelper.request(SkynetConfig.url(SDKConfig.getCommonCheckUrl()), null).trim();
            // Only a body starting with http is accepted; any other body leaves the current URL
            // and the cache unchanged.
            if (url.startsWith("http")) {
                // Callers append paths such as session/start directly, so a missing slash is
                // added: a fetched base ending in /track becomes /track/.
                if (!url.endsWith("/")) {
                    url = url + "/";
                }
                SDKConfig.DGC_SERVER_URL = url;
                // commit writes synchronously, which is acceptable here because this runs on the
                // request thread, not the caller's.
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SERVER_URL, url).commit();
            }
        } catch (Exception e) {
            // Network errors and non-200 replies end here and keep the old URL.
            LogUtil.e(SDKConfig.TAG, "switch cdn failed: " + e);
        }
    }
}
