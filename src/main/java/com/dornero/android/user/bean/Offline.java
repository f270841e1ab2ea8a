/*
 * Lists of achievements and leaderboards plus a long time value, with no logic.
 */
package com.dornero.android.user.bean;

import java.util.List;

/**
 * 离线配置 skynet_offline_config.xml（JSON）
 */
public class Offline {
    public List<Achievement> achievements;
    public List<Leaderboard> leaderboards;
    public long time;
}
