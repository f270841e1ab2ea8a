/*
 * SocialLoginHelper copies moduleId into type, and LoginPanel shows module.description as a link.
 */
package com.dornero.android.user.bean;

/**
 * 登录面板上的社会化登录方式，type 为模块id
 */
public class SocialLoginModule {
    public int type;
    public UserModule module;
}
