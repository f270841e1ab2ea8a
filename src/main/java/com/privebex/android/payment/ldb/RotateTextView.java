package com.privebex.android.payment.ldb;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A TextView drawn turned by the given degrees about its centre (the discount badge label).
 */
final class RotateTextView extends TextView {
	private final int degrees;

	RotateTextView(Context context, int degrees) {
		super(context);
		this.degrees = degrees;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
