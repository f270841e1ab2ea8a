/*
 * Account security fields; AccountChangeCallback sets has_password to true after a password
 * change.
 */
package com.dornero.android.user.bean;

/**
 * 账号安全信息 (accounts/getPrivacy)
 */
public class PrivacyInfo {
    public String security_question;
    public boolean has_password;
    public boolean is_mobile_activate;
    public String mobile;
    public String errMsg;
}
