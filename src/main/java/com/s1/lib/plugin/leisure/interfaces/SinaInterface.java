/*
 * Declares Sina Weibo sharing. sendSinaMessage reads a params map keyed by the KEY_* strings, with
 * KEY_SHARE_TYPE holding a SHARETYPE_* value: 0 text, 1 image or 2 webpage. shareToSinaByServer
 * takes the type, text, bytes, urls and tags as direct arguments instead.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Unlike UserInterface, this does not extend PluginInterface, so it declares only the sharing
 * methods below.
 */
public interface SinaInterface {
    /**
     * params对应的key，分享内容类型
     */
    public static final String KEY_SHARE_TYPE = "share_type";
    /**
     * 纯文本类型分享
     */
    public static final int SHARETYPE_TEXT = 0;
    /**
     * 图片分享
     */
    public static final int SHARETYPE_IMAGE = 1;
    /**
     * 网页分享
     */
    public static final int SHARETYPE_WEBPAGE = 2;

    /**
     * params对应的key，判断是否使用SDK默认的界面
     */
    public static final String KEY_IS_USE_DEFAULTMODLE = "isUserDefaultModule";

    /**
     * params对应的key，分享网页的标题。类型String
     */
    public static final String KEY_WEBPAGE_TITLE = "webpage_title";
    /**
     * params对应的key，分享网页的描述。类型String
     */
    public static final String KEY_WEBPAGE_DESCRIPTION = "webpage_description";
    /**
     * params对应的key，点击后跳转的页面。type(String)
     */
    public static final String KEY_WEBPAGE_ACTION_URL = "webpage_action_url";
    /**
     * params对应的key，分享文本内容。String
     */
    public static final String KEY_SHARE_TEXT = "share_text";
    /**
     * params对应的key，分享图片的bitmap。Bitmap
     */
    public static final String KEY_SHARE_IMAGE = "share_image";
    /**
     *
     * @param params
     * @param handler 结果回调
     */
    void sendSinaMessage(HashMap<String, Object> params, PluginResultHandler handler);

    /**
     * 通过服务器分享到新浪微博
     * @param urls 图片地址
     */
    void shareToSinaByServer(Activity context, int shareType, String content, byte[] datas, String urls[], String tags[], PluginResultHandler resultHandler);
}
