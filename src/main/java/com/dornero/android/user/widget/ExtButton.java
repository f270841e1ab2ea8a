/*
 * A clickable FrameLayout that paints one drawable as its own background and centres an ImageView
 * carrying a second drawable. The two constructors differ only in how the child is sized: the
 * first always uses WRAP_CONTENT. The second takes explicit width and height, where -1 is turned
 * into WRAP_CONTENT.
 */
package com.dornero.android.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ExtButton extends FrameLayout {

	private Drawable icon, text;
	private ImageView iv_icon, iv_text;

	public ExtButton(Context context, Drawable background_image, Drawable text) {
		super(context);
		this.setClickable(true);
		this.setBackgroundDrawable(background_image);
		this.setClickable(true);
		this.icon = background_image;
		this.text = text;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		iv_text = new ImageView(context);
		// The drawable is the child's background rather than its image, so it stretches to
		// whatever size the layout params give the child.
		iv_text.setBackgroundDrawable(text);
		iv_text.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(iv_text, lp);
	}

	public ExtButton(Context context, Drawable background_image, Drawable text,
			int width, int height) {
		super(context);
		this.setClickable(true);
		this.setBackgroundDrawable(background_image);
		this.setClickable(true);
		this.icon = background_image;
		this.text = text;
		// Because MATCH_PARENT is also -1, a caller passing it gets WRAP_CONTENT instead; other
		// values, including -2, pass through unchanged.
		if (width == -1)
			width = LayoutParams.WRAP_CONTENT;
		if (height == -1)
			height = LayoutParams.WRAP_CONTENT;
		LayoutParams lp = new LayoutParams(width, height);
		lp.gravity = Gravity.CENTER;
		iv_text = new ImageView(context);
		iv_text.setBackgroundDrawable(text);
		iv_text.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(iv_text, lp);
	}
}
