package com.privebex.android.payment.ldb;

import android.view.View;

/**
 * The back arrow of the title bar closes the dialog.
 */
final class TitleBackClickListener implements View.OnClickListener {
	final LdbDialogUtil owner;

	TitleBackClickListener(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (LdbDialogUtil.dialog != null) {
			LdbDialogUtil.dialog.dismiss();
		}
	}
}
