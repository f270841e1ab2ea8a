package com.privebex.android.payment.ldb;

import android.view.View;

/**
 * "Return to game": closes the dialog and tells the dialog's callback, when it has one.
 */
final class ReturnGameClickListener implements View.OnClickListener {
	final LdbDialogUtil owner;

	ReturnGameClickListener(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (LdbDialogUtil.dialog != null) {
			LdbDialogUtil.dialog.dismiss();
		}
		if (owner.callback != null) {
			owner.callback.onReturnToGame();
		}
	}
}
