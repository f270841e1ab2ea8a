/*
 * One leaderboard entry: the player, the board, a float score and the date as text.
 */
package com.dornero.android.user.bean;

/**
 * 排行榜成绩
 */
public class HighScore {
    public Player player;
    public Leaderboard leaderboard;
    public float score;
    public String date;
}
