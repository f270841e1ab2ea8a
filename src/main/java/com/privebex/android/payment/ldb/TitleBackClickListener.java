package com.privebex.android.payment.ldb;

import android.view.View;

import com.privebex.lib.plugin.PluginResult;

/**
 * The back arrow of the title bar closes the dialog and, as 返回游戏 does, tells the dialog's
 * callback; a dialog without one (no money, loading) ends the payment as canceled.
 */
final class TitleBackClickListener implements View.OnClickListener {
	final LdbDialogUtil owner;

	TitleBackClickListener(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		new ReturnGameClickListener(owner).onClick(v);
		if (owner.callback == null && LdbDialogUtil.payCallback != null) {
			LdbDialogUtil.payCallback.onPayFailed(new PluginResult(PluginResult.Status.CANCEL));
		}
	}
}
