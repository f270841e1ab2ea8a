package com.dornero.android.online.service.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Vertical content area of the question dialog; it is laid out again when the soft keyboard
 * resizes the window.
 */
public class ResizeLinearLayout extends LinearLayout {

	public ResizeLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
