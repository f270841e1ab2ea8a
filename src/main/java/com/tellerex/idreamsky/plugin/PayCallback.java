/*
 * Receives the payment result and answers the callback stored under "pay" in the plugin's shared
 * callbacks map. The callback is removed first, so one stored callback is answered at most once,
 * and a result with nothing stored is dropped. Code 0 answers OK and code 2 answers CANCEL, each
 * with the response message. Any other code, and a need-login notice, answer ERROR through a
 * PayErrorTask posted to the plugin's handler.
 */
package com.tellerex.idreamsky.plugin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayResponse;

/** Unipay 的支付结果：0 成功，2 取消，其余失败；交给 startPay 存下的 "pay" 回调。 */
final class PayCallback extends IUnipayServiceCallBackPro.Stub {
	final SdkPluginMSDK plugin;

	PayCallback(SdkPluginMSDK plugin) {
		this.plugin = plugin;
	}

	@Override
	public void UnipayCallBack(UnipayResponse response) {
		PluginResultHandler cb = SdkPluginMSDK.callbacks.remove("pay");
		if (cb == null) {
			return;
		}
		if (response.resultCode == 0) {
			cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, response.resultMsg));
		} else if (response.resultCode == 2) {
			cb.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, response.resultMsg));
		} else {
			plugin.mainHandler.post(new PayErrorTask(plugin, cb));
		}
	}

	@Override
	public void UnipayNeedLogin() {
		PluginResultHandler cb = SdkPluginMSDK.callbacks.remove("pay");
		if (cb != null) {
			plugin.mainHandler.post(new PayErrorTask(plugin, cb));
		}
	}
}
