/*
 * Builds a fixed-style title bar: an inner RelativeLayout with a nine-patch background holds a
 * left image button, a centered label and a right image button. Each button shows a normal/pressed
 * state image fetched by name through ResClass, from either a ResourceManager or a Plugin. The
 * whole layout is built once in the constructor, and the setters then only change the label,
 * listeners, visibility and images. Sizes are design pixels at density 1.5, converted by
 * fitToImage.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.UiUtil;

/*
 * 统一风格的UI头标题栏，具有左右按钮。
 */
public class NewHeaderView extends RelativeLayout {
	/**
	 * Ids given to the two buttons so they can be found with findViewById.
	 */
	public static final int LEFT_BUTTON_ID = 0x5000;
	public static final int RIGHT_BUTTON_ID = 0x5001;
	private final float UI_DESIGN_DENSITY = 1.5f;

	private Context mContext;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView label;

	ResClass resClass = new ResClass();

	public NewHeaderView(Context context, ResourceManager resourceManager) {
		super(context);
		resClass.resourceManager = resourceManager;
		mContext = context;
		initLayout();
	}

	public NewHeaderView(Context context, Plugin plugin) {
		super(context);
		resClass.plugin = plugin;
		mContext = context;
		initLayout();
	}

	/**
	 * 图片匹配当前界面大小
	 * 
	 * @param uiValue
	 *            ：UI上给出来的数值
	 * 
	 */
	public int fitToImage(float uiValue) {
		// Example: 64 at density 2.0 gives (64 / 1.5) * 2.0 + 0.5 = 85.8, so a bar 85 px high.
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) ((uiValue / UI_DESIGN_DENSITY) * scale + 0.5f);
	}

	private void initLayout() {

		RelativeLayout barLayout = new RelativeLayout(getContext());
		barLayout.setFocusable(true);
		barLayout.setFocusableInTouchMode(true);

		barLayout.setBackgroundDrawable(resClass
				.getDrawable("dgc_top_bg.9.png"));
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, fitToImage(64f));

		// Small top and side margins keep the bar's background inside this view.
		rl.topMargin = fitToImage(4.0f);
		rl.leftMargin = fitToImage(1.0f);
		rl.rightMargin = fitToImage(1.0f);
		rl.addRule(CENTER_VERTICAL);
		this.addView(barLayout, rl);
		{
			leftBtn = new ImageView(getContext());
			leftBtn.setId(LEFT_BUTTON_ID);
			leftBtn.setBackgroundDrawable(resClass
					.getDrawable("dgc_top_left.png"));
			leftBtn.setImageDrawable(UiUtil.getStateDrawable(resClass
					.getDrawable("dgc_menu_normal.png"), resClass
					.getDrawable("dgc_menu_press.png")));
			leftBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Each button is 72 design pixels wide and as tall as the bar, with its state image
			// centered inside.
			rl = new RelativeLayout.LayoutParams(fitToImage(72f),
					LayoutParams.MATCH_PARENT);
			rl.addRule(CENTER_VERTICAL);
			barLayout.addView(leftBtn, rl);

			{
				label = new TextView(getContext());
				label.setTextSize(18f);
				label.setTextColor(Color.parseColor("#222222"));
				rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Centered in the whole bar, whatever the buttons' widths.
				rl.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
				barLayout.addView(label, rl);
			}
			rightBtn = new ImageView(getContext());
			rightBtn.setId(RIGHT_BUTTON_ID);
			rightBtn.setBackgroundDrawable(resClass
					.getDrawable("dgc_top_right.png"));
			rightBtn.setImageDrawable(UiUtil.getStateDrawable(resClass
					.getDrawable("dgc_close_normal.png"), resClass
					.getDrawable("dgc_close_press.png")));
			rightBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			rl = new RelativeLayout.LayoutParams(fitToImage(72f),
					LayoutParams.MATCH_PARENT);
			rl.addRule(CENTER_VERTICAL);
			rl.addRule(ALIGN_PARENT_RIGHT);
			barLayout.addView(rightBtn, rl);
		}

	}

	public void setTitleText(String title) {
		label.setText(title);
	}

	public void setLeftButtonOnClickListener(OnClickListener leftOnClickListener) {
		leftBtn.setOnClickListener(leftOnClickListener);

	}

	public void setRightButtonOnClickListener(
			OnClickListener rightOnClickListener) {
		rightBtn.setOnClickListener(rightOnClickListener);
	}

	/**
	 * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setLeftButtonVisibility(int visibility) {
		leftBtn.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}

	public void setLeftButtonImageDrawable(Drawable drawable) {
		leftBtn.setImageDrawable(drawable);
	}

	public void setRightButtonImageDrawable(Drawable drawable) {
		rightBtn.setImageDrawable(drawable);
	}

	/**
	 * Uses resourceManager when it is set, otherwise plugin; with both null each lookup throws
	 * NullPointerException.
	 */
	class ResClass {
		ResourceManager resourceManager;
		Plugin plugin;

		public String getString(String name) {
			if (resourceManager != null) {
				return resourceManager.getString(name);
			}
			return plugin.getString(name);
		}

		public Drawable getDrawable(String name) {
			if (resourceManager != null) {
				return resourceManager.getDrawable(name);
			}
			return plugin.getDrawable(name);
		}
	}

}
