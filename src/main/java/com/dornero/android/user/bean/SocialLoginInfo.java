package com.dornero.android.user.bean;

/**
 * sns/sinaGrantUrl 与 sns/social_login 的返回
 */
public class SocialLoginInfo {
}
