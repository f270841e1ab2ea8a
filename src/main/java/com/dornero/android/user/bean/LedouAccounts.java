/*
 * Five plain string fields of a saved login, with no logic.
 */
package com.dornero.android.user.bean;

/**
 * 本地保存的乐逗账号
 */
public class LedouAccounts {
    public String username;
    public String token;
    public String secret;
    public String openid;
    public String appkey;
}
