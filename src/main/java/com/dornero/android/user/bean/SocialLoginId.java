/*
 * Pairs the openid and sessionid strings, with plain fields and no logic.
 */
package com.dornero.android.user.bean;

/**
 * account/openid_sessionid 的返回
 */
public class SocialLoginId {
    public String openid;
    public String sessionid;
}
