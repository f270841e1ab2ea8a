/*
 * Builds state-dependent colors and drawables, and converts sizes given for a 1.5 design density
 * into pixels for the current screen. The class extends View only so it can be constructed with a
 * Context. Every constructor call overwrites the static `mContext`, so `fitToUI` on any instance
 * uses the context passed most recently.
 */
package com.s1.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
public class UiUtil extends View {
	private static Context mContext;
	private static final float UI_DESIGN_DENSITY = 1.5f;
	public UiUtil(Context context) {
		super(context);
		mContext = context;
	}
	@SuppressLint("NewApi")
	public static ColorStateList getStateColor(int normal, int Pressed) {
        // The first row that matches the view's state wins. The empty row matches every state, so
        // it must stay last as the default.
        return new ColorStateList(new int[][] {
        	    new int[] {android.R.attr.state_pressed},	// Pressed state
        	    new int[] {android.R.attr.state_focused},
        	    new int[] {				              		// Default state
        	    }
        	}, new int[] {
        		Pressed,
            	Pressed,  	
            	normal		
        	}
        );
	}
	
	@SuppressLint("NewApi")
	public static StateListDrawable getStateDrawable(Drawable normal, Drawable Pressed){
		// A `StateListDrawable` uses the first added state set that matches, so pressed, focused
		// and selected views show `Pressed`, and `EMPTY_STATE_SET` catches everything else.
		StateListDrawable bg = new StateListDrawable();
        bg.addState(View.PRESSED_ENABLED_STATE_SET, Pressed);
        bg.addState(View.ENABLED_FOCUSED_STATE_SET, Pressed);
        bg.addState(View.FOCUSED_STATE_SET, Pressed);
        bg.addState(View.SELECTED_STATE_SET, Pressed);
        bg.addState(View.ENABLED_STATE_SET, normal);
        bg.addState(View.EMPTY_STATE_SET, normal);
        return bg;
	}
	

	
	@SuppressLint("NewApi")
	public static StateListDrawable getStateDrawable(Drawable normal, Drawable Pressed, Drawable Disable){
		StateListDrawable bg = new StateListDrawable();
        bg.addState(View.PRESSED_ENABLED_STATE_SET, Pressed);		// 设置按下时的图片
        bg.addState(View.ENABLED_FOCUSED_STATE_SET, Pressed);
        bg.addState(View.ENABLED_STATE_SET, normal);
        // Enabled views already match the earlier `ENABLED_STATE_SET` entry, so only disabled
        // views reach this one.
        bg.addState(new int[]{ -android.R.attr.state_enabled }, Disable);   // 禁止按钮设置图片
        bg.addState(View.FOCUSED_STATE_SET, Pressed);
        bg.addState(View.EMPTY_STATE_SET, normal);
        return bg;
	}
	
	public int fitToUI(float uiValue){
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results. For example, at density 2.0, 10 /
		// 1.5 × 2 + 0.5 = 13.83, which gives 13.
		return (int)(uiValue / UI_DESIGN_DENSITY * scale + 0.5f);		
	}

	/**
	 * Gives a centered dialog of 446 × 380 design units in portrait and 546 × 380 in landscape.
	 */
	public static RelativeLayout.LayoutParams getDialogLayoutParams(Context context) {
		UiUtil uiUtil = new UiUtil(context);
		int chat_dialog_por_height = uiUtil.fitToUI(380);
		int chat_dialog_por_width = uiUtil.fitToUI(446);
		int chat_dialog_land_height = uiUtil.fitToUI(380);
		int chat_dialog_land_width = uiUtil.fitToUI(546);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				!ContextUtil.isLandScape(context) ? chat_dialog_por_width : chat_dialog_land_width,
				!ContextUtil.isLandScape(context) ? chat_dialog_por_height : chat_dialog_land_height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}

}
