/*
 * Builds a full-screen customer service dialog in code that the back key cannot dismiss. It uses
 * the same header, account bar and row list structure as the account management dialog, but has
 * two rows. Each row click is throttled to one every 500 ms by a static timestamp, then creates
 * and shows a new OnLinePanel or QuestionListPanel. The header close button finishes the host
 * activity, and the back button only dismisses this dialog. The constructor sets the
 * orientation-dependent margin before initView runs, because rows read it while they are built.
 */
package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

public class CustomerServiceDialog extends Dialog {

	/**
	 * Anchor ids for the RelativeLayout rules: the account bar sits below ID_HEAD and the content
	 * below ID_ACCOUNT_BAR.
	 */
	private static final int ID_HEAD = 235777;
	private static final int ID_CONTENT = 235778;
	private static final int ID_BOTTOM = 235779;

	private static final int ID_ACCOUNT_BAR = 3772449;

	private String TAG = getClass().getSimpleName();
	private RelativeLayout accountBar;
	private Activity mActivity;
	/**
	 * Time of the last accepted click, in milliseconds. Being static, it is shared by both rows
	 * and every instance of this class, and it is separate from AccountManagerDialog's own
	 * timestamp.
	 */
	private static long clickTime = 0;

	private int left_right_margin;

	public CustomerServiceDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		// Read later by addActionButton for padding and divider insets, so it must be set before
		// initView: 33 in landscape, 15 in portrait.
		left_right_margin = ContextUtil.isLandScape(context) ? 33 : 15;
		item_height = 50;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The back key will not close the dialog; it closes through dismiss() or when the activity
		// finishes.
		setCancelable(false);
		initView();
	}

	/**
	 * Adds a plain container as the content view and nests the styled root in it. The header and
	 * content are then positioned inside root by id rules.
	 */
	private void initView() {

		RelativeLayout screen = new RelativeLayout(getContext());
		setContentView(screen);

		RelativeLayout root = new RelativeLayout(getContext());
		root.setBackgroundDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_window_bg.9.png"));
		screen.addView(root, UiUtil.getDialogLayoutParams(getContext()));

		initHead(root);
		initContent(root);

	}

	private void initHead(RelativeLayout root) {

		NewHeaderView headerView = new NewHeaderView(getContext(), OnlineServicePlugin.getInstance());
		headerView.setId(ID_HEAD);
		headerView.setTitleText(OnlineServicePlugin.getInstance().getString("dgc_pop_customer_service"));
		headerView.setRightButtonImageDrawable(UiUtil.getStateDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_close_normal.png"), OnlineServicePlugin.getInstance().getDrawable("dgc_close_press.png")));
		headerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the whole host activity rather than only this dialog.
				mActivity.finish();
			}
		});
		headerView.setLeftButtonImageDrawable(UiUtil.getStateDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_image_back_normal.png"), OnlineServicePlugin.getInstance().getDrawable("dgc_image_back_press.png")));
		headerView.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses just this dialog and keeps the activity alive.
				dismiss();
			}
		});

		// 50 dp converted to pixels; at density 3.0 that is (int)(150 + 0.5) = 150 px.
		int head_height = fitToUI(50);
		RelativeLayout.LayoutParams topLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, head_height);
		topLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(headerView, topLayoutLp);
	}

	/**
	 * The account bar goes in first, followed by a full-width, centred container below it that
	 * holds the rows.
	 */
	private void initContent(RelativeLayout root) {
		initAccountBar(root);
		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLp.addRule(RelativeLayout.BELOW, ID_ACCOUNT_BAR);
		contentLp.addRule(RelativeLayout.ABOVE, ID_BOTTOM);
		RelativeLayout contentLayout = new RelativeLayout(getContext());
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setId(ID_CONTENT);
		root.addView(contentLayout, contentLp);

		initButtonGroup(contentLayout);

	}

	/**
	 * Creates a vertical, horizontally centred LinearLayout and adds two rows, each behind the 500
	 * ms throttle.
	 */
	private void initButtonGroup(RelativeLayout content) {
		RelativeLayout.LayoutParams buttonGroupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonGroupParams.addRule(RelativeLayout.BELOW, ID_ACCOUNT_BAR);
		buttonGroupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LinearLayout buttonGroup = new LinearLayout(getContext());
		buttonGroup.setId(0x628);
		buttonGroup.setOrientation(LinearLayout.VERTICAL);
		content.addView(buttonGroup, buttonGroupParams);

		// 客服反馈
		addActionButton(buttonGroup, OnlineServicePlugin.getInstance().getString("dgc_pop_cs_feedback"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Throttle example: with clickTime at 2000, a tap at 2400 is dropped (400 < 500),
				// and one at 2500 runs and sets clickTime to 2500.
				long time = System.currentTimeMillis();
				if (time - clickTime >= 500L) {
					clickTime = time;
					// A fresh panel is created on every accepted click and no reference is kept.
					// The throttle stops a quick double tap from opening two panels.
					OnLinePanel onLinePanel = new OnLinePanel(getContext());
					onLinePanel.show();
				}
			}
		});

		// 我的问题
		addActionButton(buttonGroup, OnlineServicePlugin.getInstance().getString("dgc_my_question"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				if (time - clickTime >= 500L) {
					clickTime = time;
					QuestionListPanel panel = new QuestionListPanel(getContext());
					panel.show();
				}
			}
		});

	}

	private int item_height;

	/**
	 * Appends a clickable row followed by a divider, so two children are added to the group per
	 * call. The row is padded by the side margin, 20 on top and 10 below via fitToImage. It holds
	 * a vertically centred label on the left and a pressed-state arrow on the right.
	 */
	private void addActionButton(LinearLayout buttonGroup, String text, View.OnClickListener clickListener) {
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setPadding(OnlineServicePlugin.getInstance().fitToImage(left_right_margin), OnlineServicePlugin.getInstance().fitToImage(20f), OnlineServicePlugin.getInstance().fitToImage(left_right_margin), OnlineServicePlugin.getInstance().fitToImage(10f));
		layout.setFocusable(true);
		layout.setOnClickListener(clickListener);
		layout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		buttonGroup.addView(layout, lp);

		TextView textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(text);

		RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(textView, textViewLp);

		ImageView moreView = new ImageView(getContext());
		moreView.setImageDrawable(getStateDrawable("dgc_more2_normal.png", "dgc_more2_press.png"));
		RelativeLayout.LayoutParams moreViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		moreViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		moreViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(moreView, moreViewLp);

		TextView line = new TextView(getContext());
		line.setBackgroundDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_line.png"));

		// The divider is 2 dp tall, inset 23 dp per side in landscape (33 - 10) or 5 dp in
		// portrait (15 - 10).
		LinearLayout.LayoutParams line_Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fitToUI(2));
		line_Lp.leftMargin = fitToUI(left_right_margin - 10);
		line_Lp.rightMargin = fitToUI(left_right_margin - 10);

		buttonGroup.addView(line, line_Lp);
	}

	/**
	 * Looks up both images through the plugin and hands them to UiUtil as normal then pressed; the
	 * selectedName image is the one shown while pressed.
	 */
	public static StateListDrawable getStateDrawable(String normalName, String selectedName) {
		Drawable pressed = OnlineServicePlugin.getInstance().getDrawable(selectedName);
		Drawable normal = OnlineServicePlugin.getInstance().getDrawable(normalName);
		return UiUtil.getStateDrawable(normal, pressed);
	}

	/**
	 * The full-width account bar is placed below the header and is 52 fitToImage units tall. The
	 * -10 top margin makes it overlap the header's lower edge.
	 */
	private void initAccountBar(RelativeLayout content) {

		accountBar = new MessageAccountPanel(getContext());
		accountBar.setId(ID_ACCOUNT_BAR);
		accountBar.setBackgroundDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_bar_account_info.png"));
		RelativeLayout.LayoutParams accountBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OnlineServicePlugin.getInstance().fitToImage(52f));
		accountBarParams.addRule(RelativeLayout.BELOW, ID_HEAD);
		accountBarParams.leftMargin = OnlineServicePlugin.getInstance().fitToImage(3f);
		accountBarParams.rightMargin = OnlineServicePlugin.getInstance().fitToImage(3f);
		accountBarParams.topMargin = -OnlineServicePlugin.getInstance().fitToImage(10f);
		content.addView(accountBar, accountBarParams);
	}

	/**
	 * 获取自适应分辨率之后的UI尺寸
	 */
	public int fitToUI(float uiValue) {
		// Multiplies dp by density and adds 0.5 before the int cast, so 7 dp at density 1.5 gives
		// (int)(10.5 + 0.5) = 11 px.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (uiValue * scale + 0.5f);
	}
}
