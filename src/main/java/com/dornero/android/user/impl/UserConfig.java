/*
 * Holds callback URL prefixes for Tencent sign-in; the two server prefixes are joined to the
 * library's feed URL once, when the class is first loaded.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;

public class UserConfig {
    public static final String TENCENT_RESULT_PREFIX = "skynet://sns/tencent";
    public static final String WEIBO_QQ_CALLBACK_PREFIX = "auth://tauth.qq.com/tencentsns/callback";


    public static String SKYNET_SERVER_TENCENT_PREFIX = SkynetConfig.SKYNET_FEED_URL + "tencentsns/callback";
    public static String SKYNET_SERVER_TENCENT_PREFIX_SOCIAL = SkynetConfig.SKYNET_FEED_URL + "tencent/social_login_callback";
}
