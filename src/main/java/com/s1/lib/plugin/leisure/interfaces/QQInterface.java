package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Share parameters travel in a HashMap<String, Object> keyed by the KEY_* constants. The values
 * are untyped: the docs expect an Integer under KEY_SHARE_TO and a String under KEY_GAME_PLAER_ID,
 * and the compiler checks neither. The SHARE_TYPE_* values are 1, 5 and 6, not contiguous, so they
 * cannot serve as a range or array index.
 */
public interface QQInterface {
    /**
     * 分享类型：默认
     */
    public static final int SHARE_TYPE_DEFAULT = 1;
    /**
     * 分享类型：图片
     */
    public static final int SHARE_TYPE_IMAGE = 5;
    /**
     * 分享类型：通用模板消息
     */
    public static final int SHARE_TYPE_TEMPLET = 6;
    
    /**
     * 消息类型
     */
    public static final String KEY_MSG_TYPE = "msg_type";
    /**
     * 游戏pid，类型为String
     */
    public static final String KEY_GAME_PLAER_ID = "game_player_id";
    
    /**
     * 分享的类型, 类型Integer
     */
    public static final String KEY_SHARE_TO = "share_to";
    /**
     * 游戏的名称
     */
    public static final String KEY_APPNAME = "appName";
    /**
     * 分享的标题
     */
    public static final String KEY_TITLE = "title";
    /**
     * 分享的摘要
     */
    public static final String KEY_SUMMARY = "summary";
    /**
     * 分享图片的 url
     */
    public static final String KEY_IMGURL = "imgUrl";
    /**
     * 点击跳转的目标 url
     */
    public static final String KEY_TARGETURL = "targetUrl";
    /**
     * 对应于在QQ互联中设置的模板id
     */
    public static final String KEY_TEMPLET_IDENTIFIER = "templetIdentifier";
    /**
     * 分享Bitmap
     */
    public static final String KEY_IMAGE = "image";
    /**
     * 分享图片路径
     */
    public static final String KEY_IMAGE_LACAL_PATH = "iamgeLocalPath";
    
    /**
     * 获取Sns token，返回json格式的String对象。
     * @param handler
     */
    void getSnsToken(Activity act, String appSecret, PluginResultHandler handler);
    /**
     * 获取Sns信息
     * @param handler
     */
    void getQQUserInfo(PluginResultHandler handler);
    
    /**
     * 打开QQ SDK 中的登录界面。
     * @param handler 结果回调
     */
    void login(final Activity activity, String appId, PluginResultHandler handler);
    
    /**
     * 发送分享Message给 QQ
     * @param context
     * @param params 分享参数，key见本接口中的KEY_*常量
     */
    void sendQQShareMessage(Activity context, HashMap<String,Object> params);
    
    /**
     * 发送分享Message给 QQ，带回调
     * 
     * @param context
     * @param params 文字或图片信息
     * @param invoker 
     *
     */
    void sendQQShareMessage(Activity context, HashMap<String, Object> params, PluginResultHandler invoker);
}
