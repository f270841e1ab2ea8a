/*
 * Activity that WeChat opens with a result. onCreate passes the intent to the "weixin" plugin,
 * which parses it and calls onResp on this activity; onResp forwards the response to the plugin's
 * waiting handlers, and the activity finishes right away without any UI of its own.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.s1.lib.plugin.PluginManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享结果页的基类（游戏的 wxapi.WXEntryActivity）：微信带着分享结果打开它，结果交给 "weixin"
 * 插件里等待的回调，然后结束。
 */
public class WeixinShareAbstract extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinPlugin weixin = (WeixinPlugin) PluginManager.getDefault(this).findPlugin("weixin");
		weixin.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		((WeixinPlugin) PluginManager.getDefault(this).findPlugin("weixin")).onResp(resp);
	}
}
