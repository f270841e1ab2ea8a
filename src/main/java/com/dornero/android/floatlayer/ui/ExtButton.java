/*
 * A transparent, clickable, vertical container that stacks an icon image above a text image, both
 * centered horizontally. The two drawables are set as view backgrounds, so they stretch to fixed
 * dp sizes: 32x32 for the icon and 26x13 for the text.
 */
package com.dornero.android.floatlayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.s1.lib.utils.ContextUtil;

public class ExtButton extends LinearLayout{
	
	private Drawable icon, text;
	private ImageView iv_icon;
	private ImageView iv_text;
	
	public ExtButton(Context context, Drawable icon, Drawable text) {	
		super(context);		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(true);
		this.icon = icon;
		this.text = text;
		// dip2px converts the dp sizes to pixels for the current screen density.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(context, 32), ContextUtil.dip2px(context, 32));
		iconParams.gravity= Gravity.CENTER_HORIZONTAL;	
		
		iv_icon = new ImageView(context);
		iv_icon.setScaleType( android.widget.ImageView.ScaleType.FIT_XY );		
		iv_icon.setBackgroundDrawable(icon);
		this.addView(iv_icon, iconParams);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(context, 26), ContextUtil.dip2px(context, 13));
		textParams.gravity= Gravity.CENTER_HORIZONTAL;					
		
		iv_text = new ImageView(context);
		iv_text.setBackgroundDrawable(text);
		iv_text.setScaleType( android.widget.ImageView.ScaleType.FIT_XY );		
		this.addView(iv_text, textParams);		
	}
}
