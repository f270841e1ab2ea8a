/*
 * Plain data for one achievement: id, title, two descriptions and a hidden flag.
 */
package com.dornero.android.user.bean;

/**
 * 成就
 */
public class Achievement {
    public String identifier;
    public String title;
    public String earned_desc;
    public String pre_earned_desc;
    public boolean is_hidden;
}
