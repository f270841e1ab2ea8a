/*
 * Holds only a name string; Account keeps one of these as its renren field.
 */
package com.dornero.android.user.bean;

/**
 * 绑定的第三方账号
 */
public class Renren {
    public String name;
}
