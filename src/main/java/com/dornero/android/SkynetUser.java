package com.dornero.android;

/**
 * The signed-in player as Skynet.getSkynetUser() gives it, filled from the user plugin's User.
 */
public class SkynetUser {
    public String userID;
    public String username;
    public String avatarUrl;
}
