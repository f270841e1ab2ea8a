/*
 * Reads the WeChat app id from the cached channel parameters and lets the WeChat SDK parse the
 * launching intent, with this activity as handler. The response's code and text are forwarded to
 * Ixlavik.onWechatPayResult.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.internal.SkynetCache;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付结果页的基类（游戏的 wxapi.WXPayEntryActivity）：微信带着支付结果打开它，结果交给计费 SDK，
 * 然后结束。
 */
public class WechatAbstract extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<?, ?> params = (Map<?, ?>) SkynetCache.get(this).get("channel_params");
		// Without channel parameters the app id is null and is passed on as null.
		String appId = params == null ? null : (String) params.get("WECHAT_APP_ID");
		WXAPIFactory.createWXAPI(this, appId, true).handleIntent(getIntent(), this);
		// The activity closes right after it hands over the intent, whether or not onResp has been
		// called.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Ixlavik.onWechatPayResult(resp.errCode, resp.errStr);
	}
}
