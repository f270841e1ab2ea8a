/*
 * Holds the token key and secret strings of a registration reply.
 */
package com.dornero.android.user.bean;

/**
 * account/register 的返回
 */
public class RegisterInfo {
    public String token_key;
    public String token_secret;
}
