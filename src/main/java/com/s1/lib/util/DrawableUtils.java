package com.s1.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.s1.lib.utils.UiUtil;

/** The pressed-state drawable (UiUtil.getStateDrawable) under the name the RenRen module uses. */
public class DrawableUtils {
	public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
		return UiUtil.getStateDrawable(normal, pressed);
	}
}
