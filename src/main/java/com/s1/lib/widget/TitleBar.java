package com.s1.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.ui.NewHeaderView;

/**
 * Title bar of the login modules' screens: the SDK's header view (NewHeaderView) under the names
 * the modules call, with the back button on the left.
 */
public class TitleBar extends NewHeaderView {

	public TitleBar(Context context, Plugin plugin) {
		super(context, plugin);
	}

	public void setTitle(String title) {
		setTitleText(title);
	}

	public void setBackDrawable(Drawable drawable) {
		setLeftButtonImageDrawable(drawable);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		setLeftButtonOnClickListener(listener);
	}
}
