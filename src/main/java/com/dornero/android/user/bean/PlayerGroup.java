/*
 * Holds only the type_id string of the payment group.
 */
package com.dornero.android.user.bean;

/**
 * 玩家付费分组
 */
public class PlayerGroup {
    public String type_id;
}
