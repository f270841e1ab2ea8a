/*
 * Integer IDs for user actions, grouped by range: login kinds in the 1010s, registration in the
 * 1020s, contact at 1030 and forum at 1040.
 */
package com.dornero.android.user.bean;

public class UserActionIDDef {
    //转快速登录
    public static int QUICK_LOGIN_ACITON_ID = 1010;
    //转账号登录登录
    public static int INPUT_LOGIN_ACITON_ID = 1011;
    //QQ login
    public static int QQ_LOGIN_ACITON_ID = 1012;
    //RENREN login
    public static int RENREN_LOGIN_ACITON_ID = 1013;
    //SINA login
    public static int SINA_LOGIN_ACITON_ID = 1014;
    //注册事件
    public static int TO_REG_ACITON_ID = 1020;
    public static int REG_ACITON_ID = 1021;
    /**
     * Registration IDs skip 1022, so the failure ID is 1023 and not 1022.
     */
    public static int REG_FAILURE_ACITON_ID = 1023;
    //联系事件
    public static int CONTACT_ACITON_ID = 1030;
    //论坛事件
    public static int FORUM_ACITON_ID = 1040;
}
