/*
 * Builds the card dialog in code as a vertical LinearLayout holding two number-only fields and two
 * buttons, in that order, wired to a DialogListener. The cancel button and Back both go through
 * the single OnCancelListener, so listener.onCancel runs once for each cancel.
 */
package com.privebex.android.payment.yeepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The prepaid card dialog: card number, card password, pay and cancel. Pay keeps the dialog open
 * until the order is answered; cancel or back closes it.
 */
final class DialogFactory {
	static Dialog create(Activity activity, final DialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("\u5145\u503c\u5361\u652f\u4ed8");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText card = new EditText(activity);
		card.setHint("\u5361\u53f7");
		card.setInputType(InputType.TYPE_CLASS_NUMBER);
		final EditText pwd = new EditText(activity);
		pwd.setHint("\u5bc6\u7801");
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button pay = new Button(activity);
		pay.setText("\u652f\u4ed8");
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty fields are passed as empty strings; nothing here checks them.
				listener.onConfirm(card.getText().toString(), pwd.getText().toString());
			}
		});
		Button cancel = new Button(activity);
		cancel.setText("\u53d6\u6d88");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so that the OnCancelListener fires and
				// the payment is reported as canceled; dismiss would close the dialog without
				// reporting.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		layout.addView(card);
		layout.addView(pwd);
		layout.addView(pay);
		layout.addView(cancel);
		dialog.setContentView(layout);
		// The dialog is returned without being shown; the caller shows it.
		return dialog;
	}
}
