/*
 * Player profile fields; AccountChangeCallback updates only nickname, never the separate
 * nick_name.
 */
package com.dornero.android.user.bean;

/**
 * 玩家信息
 */
public class Player {
    public String id;
    public String nickname;
    public String nick_name;
    public String phone;
    public String avatar_url;
    public boolean has_password;
}
