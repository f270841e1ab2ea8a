/*
 * Plain holder for an account reply: the player, a game id, three bound-account name holders and a
 * payment group string.
 */
package com.dornero.android.user.bean;

/**
 * 账号信息 (account/verify_credentials, account/basic_info)
 */
public class Account {
    public Player player;
    public Game game;
    public Sina sina;
    public Tencent tencent;
    public Renren renren;
    public String paymentGroup;

    public static class Game {
        public String id;
    }
}
