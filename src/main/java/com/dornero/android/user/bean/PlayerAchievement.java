/*
 * Pairs an Achievement with the player's float percentage, with no logic.
 */
package com.dornero.android.user.bean;

/**
 * 玩家的成就进度
 */
public class PlayerAchievement {
    public Achievement achievement;
    public float percentage;
}
