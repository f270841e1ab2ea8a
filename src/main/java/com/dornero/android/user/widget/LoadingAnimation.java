/*
 * Frame animation that loops i from 1 to 12, loading dgc_chat_loading_1.png through
 * dgc_chat_loading_12.png via UserPlugin, each frame lasting 200 ms.
 */
package com.dornero.android.user.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.dornero.android.user.impl.UserPlugin;

public class LoadingAnimation extends AnimationDrawable {

	public LoadingAnimation() {
		for (int i = 1; i < 13; i++) {
			addFrame(getDrawable("dgc_chat_loading_" + i + ".png"), 200);
		}
	}

	private Drawable getDrawable(String drawable) {
		return UserPlugin.getInstance().getDrawable(drawable);
	}
}
