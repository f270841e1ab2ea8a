package com.privebex.android.payment.ldb;

import android.content.DialogInterface;

/**
 * A dismissed dialog is no longer the current one.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final LdbDialogUtil owner;

	DialogDismissListener(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface d) {
		if (LdbDialogUtil.dialog == d) {
			LdbDialogUtil.dialog = null;
		}
	}
}
