/*
 * One leaderboard's id, title, formatter text, default flag and integer order.
 */
package com.dornero.android.user.bean;

/**
 * 排行榜
 */
public class Leaderboard {
    public String identifier;
    public String title;
    public String formatter;
    public boolean is_default;
    public int order;
}
