/*
 * Calls the page's onCommitInfo JavaScript function through a javascript: URL in the plugin's
 * WebView; info is inserted raw, so it must already be valid script.
 */
package com.dornero.android.user.impl;

import com.s1.lib.utils.LogUtil;

final class JsCommitInfoTask implements Runnable {

	final UserPlugin.JsBridge bridge;
	final String info;
	JsCommitInfoTask(UserPlugin.JsBridge bridge, String info) {
		this.bridge = bridge;
		this.info = info;
	}

	@Override
	public final void run() {
		String jsCode = "javascript:onCommitInfo(" + info + ")";
		LogUtil.d("UserPlugin", jsCode);
		bridge.plugin.webView.loadUrl(jsCode);
	}
}
