package com.dornero.android.user.bean;

/**
 * sns/sinaGrantUrl 与 sns/social_login 的返回
 */
public class SocialLoginInfo {
    public String token_key;
    public String token_secret;
}
