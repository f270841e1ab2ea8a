package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public interface WeixinInterface {
    /**
    * 分享类型：1 朋友圈，2 好友
    */
    public static final int TYPE_SHARE_TIMELINE = 1;
    /**
     * The TYPE_SHARE_* values overlap numerically with MSG_TYPE_TEXT and MSG_TYPE_IMAGE (1 and 2).
     * Passing one family where the other is expected still compiles.
     */
    public static final int TYPE_SHARE_SESSION = 2;
    
    /**
     * 消息类型：1 文字，2 图片，3 网页，4 应用数据
     */
    public static final String KEY_MSG_TYPE = "msg_type";
    /**
     * These are ints, yet the four-argument sendWeixinMessage takes msgType as a String, so a
     * constant here cannot be passed to it directly.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_WEB_URL = 3;
    public static final int MSG_TYPE_APP_DATA = 4;
    
    /**
     * 分享的类型, 类型Integer
     */
    public static final String KEY_SHARE_TYPE = "share_type";
    /**
     * 分享的标题
     */
    public static final String KEY_TITLE = "title";
    /**
     * 分享的摘要
     */
    public static final String KEY_DESC = "desc";
    /**
     * 分享图片的 url
     */
    public static final String KEY_MSG_IMAGE_URL = "image_url";
    /**
     * 点击跳转的目标 url
     */
    public static final String KEY_MSG_WEB_URL = "web_url";
    /**
     * 分享的文本，类型String
     */
    public static final String KEY_MSG_TEXT = "text";
    /**
     * 是否包含消息, 类型Boolean
     */
    public static final String KEY_INCLUDE_MSG = "is_include_msg";
    /**
     * 分享图片的缩略图。可以不传。
     */
    public static final String KEY_THUMB = "thumb";

    /**
     * 分享Bitmap  字节数组
     */
    public static final String KEY_MSG_IMAGE_BYTE = "imageBYTE";
    /**
     * 获取AccessToken，返回json格式的String对象。
     * @param invoker
     */
    void getWeixinLoginAccessToken(PluginResultHandler invoker);
    /**
     * 获取用户微信信息，包括微信头像地址
     * @param invoker
     */
    void getWXUserInfo(PluginResultHandler invoker);
    /**
     * 获取微信分享的次数。
     */
    public void getWeixinShareCount(PluginResultHandler invoker);
    /**
     * 按分享类型发送微信消息。
     */
    void sendWeixinMessage(int type, Map<String, Object> params,PluginResultHandler invoker);
    
    /**
     * The parameter is a concrete HashMap, so a plain Map with a handler matches no two-argument
     * overload.
     */
    void sendWeixinMessage(final HashMap<String, Object> params, PluginResultHandler invoker);

    /**
     * Only a handler is passed and no message content, so what gets sent is decided entirely by
     * the implementation.
     */
    void sendWeixinMessage(PluginResultHandler invoker);

    /**
     * 微信登陆接口
     * */
    public void login(Activity activity,String action,PluginResultHandler resultHandler);
    /**
     * 发送红包|领红包 的消息给微信。
     * @param amount 红包金额，单位 分
     * @param flag 	0：发红包，1：领红包
     */
    public void sendWXRedPackageMessage(int amount, int flag, PluginResultHandler invoker);

    /**
     * 微信提供的检测,当前版本手机 是否支持分享朋友圈的功能
     * @return
     */
    public boolean isWeixinTimelineSupported();

    /**
     * 当前设备是否安装微信
     * */
    boolean isWXAppInstalled();

    /**
     * 发送分享微信的Message，带回调
     * 
     * @param shareType TYPE_SHARE_TIMELINE 或 TYPE_SHARE_SESSION
     * @param msgType 分享的消息类型
     * @param params 文字或图片信息
     * @param invoker 
     *
     */
    void sendWeixinMessage(int shareType, String msgType, Map<String , Object> params, PluginResultHandler invoker);
}
