/*
 * Subclasses WechatAbstract unchanged, so it sits under the wxapi package.
 */
package com.zx.mrj.ledou.wxapi;

import com.ixlavik.android.wechat.WechatAbstract;

public class WXPayEntryActivity extends WechatAbstract {

}
