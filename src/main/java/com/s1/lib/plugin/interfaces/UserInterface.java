/*
 * Declares the user-account contract a plugin implements: background, guest and interactive login,
 * account switching, cloud game documents, scores, achievements and profile queries. Many methods
 * report back through a PluginResultHandler, while others such as getCurrentPlayer, getSkynetUser,
 * getExtendValue, getConfig and isAuthorized return directly. The EXTEND_KEY_* strings are the
 * keys callers pass to getExtendValue. The Type enum lets a login caller say which flow started
 * it.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface UserInterface extends PluginInterface {
    /**
     * Key for getExtendValue, which returns Object, so the caller has to cast the value because
     * the interface fixes no type.
     */
    public static final String EXTEND_KEY_GAME_ID = "GID";

    public static final String EXTEND_KEY_PLAYER_ID = "PID";

    public static final String EXTEND_KEY_OPEN_ID = "OPEN_ID";

    /**
     * 上次登录的账号
     */
    public static final String EXTEND_KEY_LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";

    /**
     * 上次登录的昵称
     */
    public static final String EXTEND_KEY_LAST_LOGIN_NICK_NAME = "LAST_LOGIN_NICK_NAME";

    /**
     * Current nickname, kept apart from LAST_LOGIN_NICK_NAME, which refers to the previous login.
     */
    public static final String EXTEND_KEY_NICK_NAME = "NICK_NAME";

    public static final String EXTEND_KEY_PLAYER_PHONE_ACTIVATE = "PLAYER_PHONE_ACTIVATE";

    /**
     * The string value is "PLAYER_PHONE_NUMBER" and not the constant's name, so code that builds
     * keys by hand must use this value.
     */
    public static final String EXTEND_KEY_PLAYER_PHONE = "PLAYER_PHONE_NUMBER";

    public static final String EXTEND_KEY_PLAYER_UDID = "PLAYER_UDID";

    public static final String EXTEND_KEY_PLAYER_PAYMENT_GROUP = "PLAYER_PAYMENT_GROUP";
    /**
     * key:PLAYER_AVATAR_URL用于获得用户头像
     */
    public static final String EXTEND_KEY_PLAYER_AVATAR_URL = "PLAYER_AVATAR_URL";

    /**
     * Grade id key; like every key here, it is a plain String with no check that an implementation
     * supports it.
     */
    public static final String EXTEND_KEY_GRADE_ID = "GRADE_ID";

    /**
     * Three-way login outcome callback: success object, error code with text, or cancel. No method
     * of this interface takes it; the login methods take a PluginResultHandler.
     */
    public interface LoginListener extends ProguardMethod {
        /**
         * obj is untyped, so its shape depends on the implementation.
         */
        void onComplete(Object obj);
        void onError(int errorCode, String desc);
        void onCancel();
    }

    /**
     * 登录类型：初始化流程中登录、业务流程中登录、切换账号。
     */
    public enum Type {
        /**
         * Each constant passes 0, 1 or 2 to the constructor. These numbers equal ordinal() only
         * because of declaration order, so reordering the constants changes ordinal() but not
         * these literals.
         */
        BACKGROUND_LOGIN_FROM_INIT(0), BACKGROUND_LOGIN(1), SWITCH_ACCOUNT(2);

        /**
         * The int parameter is discarded and no field keeps it, so only ordinal() gives a number
         * for a Type.
         */
        Type(int state) {
        }
    }

    /**
     * 后台登录
     * @param handler 结果回调
     */
    void backgroundLogin(PluginResultHandler handler);
    /**
     * 登录
     * @param caller 为空时，为游戏主动调用。
     * @param type 登录类型
     */
    void login(final Activity activity, String caller, Type type, PluginResultHandler invoker);

    /**
     * 执行切换账号操作。
     * @param caller 为空时，为游戏主动调用。
     */
    void switchAccount(Activity activity, String caller, PluginResultHandler invoker);

    /**
     * 获取游戏扩展数据。
     * @see UserInterface#EXTEND_KEY_GAME_ID
     * @see UserInterface#EXTEND_KEY_PLAYER_ID
     * @see UserInterface#EXTEND_KEY_OPEN_ID
     */
    Object getExtendValue(String key);

    /**
     * 是否已经认证过。
     */
    public boolean isAuthorized();

    /**
     * 加载云端文档。
     */
    void downloadGameDocument(String name, PluginResultHandler invoker);
    /**
     * 存储游戏文档 或者 创建游戏文档
     */
    void storeGameDocument(String name, byte[] contents, PluginResultHandler handler);

    /**
     * 修改登陆密码
     */
    void modifyPwd(String oldPwd, String newPwd, PluginResultHandler handler);

    /**
     * 乐逗账号登出
     */
    void ledouAccountLogout(PluginResultHandler handler);

    /**
     * 显示论坛页面
     */
    void showForumPage(final Activity act);

    /**
     * 显示设置界面
     */
    void showSettingsPage();

    /**
     * 提交游戏时长。
     */
    void commitGameTime();

    /**
     * 获得一个配置参数。
     */
    String getConfig(String key);

    /**
     * 显示登录界面。
     */
    void showLoginView(Activity activity, String caller, PluginResultHandler handler);

    /**
     * 上报排行榜数据。
     */
    void reportScore(final float score, final String leaderboardId, boolean isHighScore);

    /**
     * 更新成就数据。
     */
    void updateAchievement(final float progress, final String achievementId, final boolean increase);

    /**
     * 获得当前用户。
     */
    PluginResult getCurrentPlayer();

    /**
     * 尝试获取当前用户id号。
     */
    PluginResult getSkynetUser();

    /**
     * 获得当前用户对应排行榜的本时期成绩。
     */
    void getCurrentPlayerScore(final String leaderboardId, final String timeScope, final PluginResultHandler handler);

    /**
     * 操作者获取其他账号的游戏信息
     */
    void getAccountInfo(final String accountGID, final String accountPID, final String operatorPID, final PluginResultHandler handler);

    /**
     * 监听游戏防沉溺通知
     */
    void setPreventInfatuateListener(PluginResultHandler handler);

    /**
     * 显示工会页面
     */
    void showGuildView(Activity a);

    /**
     * Takes no handler and returns nothing, so the caller cannot see whether the data was sent.
     */
    void traceCurrentTimeGameData(HashMap<String, String> modulesParams);
    /**
     * 请求修改昵称
     */
    void requestModifyName(String name,PluginResultHandler handler);
    /**
     * 游客登录
     * **/
    void guestLogin(Activity activity,String data,PluginResultHandler resultHandler);


}
