/*
 * Subclasses WeixinShareAbstract unchanged, so it sits under the wxapi package.
 */
package com.zx.mrj.ledou.wxapi;

import com.dornero.android.weixin.WeixinShareAbstract;

public class WXEntryActivity extends WeixinShareAbstract {

}
