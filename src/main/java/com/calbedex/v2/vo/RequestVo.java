/*
 * Holder with setters only; Gson uses vUsersid, vOpenId and vGameId as JSON keys for v2 login,
 * logout and register.
 */
package com.calbedex.v2.vo;

/**
 * 玩家登录/注销事件的参数
 */
public class RequestVo {
    private String vUsersid;
    private String vOpenId;
    private String vGameId;

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public void setvOpenId(String vOpenId) {
        this.vOpenId = vOpenId;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }
}
