/*
 * Builds a full-screen account management dialog in code that the back key cannot dismiss. It has
 * a header, an account bar and a vertical list of three tappable rows. The constructor stores the
 * host activity and an orientation-dependent margin before initView creates the views. initView
 * nests a root panel in a plain screen container and adds the header and content to that root.
 * Each row click is throttled by a static timestamp, then posts a message carrying the activity
 * through MessageDispatcher and reports a numeric event id. The header's close button finishes the
 * host activity, while its back button only dismisses the dialog.
 */
package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.MessageDispatcher;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

public class AccountManagerDialog extends Dialog {
	
	/**
	 * View ids that the RelativeLayout rules below refer to; the account bar is placed under
	 * ID_HEAD and the content under ID_ACCOUNT_BAR.
	 */
	private static final int ID_HEAD = 235777;
	private static final int ID_CONTENT = 235778;
	private static final int ID_BOTTOM = 235779;

	private static final int ID_ACCOUNT_BAR = 3772449;

	private String TAG = getClass().getSimpleName();
	private RelativeLayout accountBar;
	private Activity mActivity;
	/**
	 * Time of the last accepted row click, in milliseconds. Being static, it is shared by all
	 * three rows and by every instance of this class. Starting at 0 lets the first click through.
	 */
	private static long clickTime = 0;

	public AccountManagerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mActivity = (Activity) context;
		// Must be assigned before initView, because addActionButton reads it for row padding and
		// divider insets: 33 in landscape, 15 in portrait.
		left_right_margin = ContextUtil.isLandScape(context) ? 33 : 15;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// With cancelable false, the back key does not close the dialog; it only goes away through
		// dismiss() or by finishing the activity.
		setCancelable(false);
		initView();
	}
	
	private int left_right_margin;

	/**
	 * Puts a plain container in as the content view and places the styled root inside it, sized by
	 * UiUtil's dialog layout params. The header and content are both children of root, positioned
	 * by id rules relative to each other.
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

		// The header gets ID_HEAD so the account bar can be laid out below it.
		NewHeaderView headerView = new NewHeaderView(getContext(), OnlineServicePlugin.getInstance());
		headerView.setId(ID_HEAD);
		headerView.setTitleText(OnlineServicePlugin.getInstance().getString("dgc_pop_account_manager"));
		headerView.setRightButtonImageDrawable(UiUtil.getStateDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_close_normal.png"), OnlineServicePlugin.getInstance().getDrawable("dgc_close_press.png")));
		headerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole host activity, not just this dialog.
				mActivity.finish();
			}
		});
		headerView.setLeftButtonImageDrawable(UiUtil.getStateDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_image_back_normal.png"), OnlineServicePlugin.getInstance().getDrawable("dgc_image_back_press.png")));
		headerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this dialog and leaves the host activity running.
				dismiss();
			}
		});

		// The header is 50 dp tall; at density 2.0, fitToUI(50) returns (int)(100 + 0.5) = 100 px.
		int head_height = fitToUI(50);
		RelativeLayout.LayoutParams topLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, head_height);
		topLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(headerView, topLayoutLp);
	}

	/**
	 * Adds the account bar first, then a full-width, centred container placed below it, which
	 * receives the row group.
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
	 * Builds a vertical LinearLayout, centred horizontally in the content container, and appends
	 * three rows to it. Each row's listener applies the same 500 ms throttle before acting.
	 */
	private void initButtonGroup(RelativeLayout content) {
		RelativeLayout.LayoutParams buttonGroupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonGroupParams.addRule(RelativeLayout.BELOW, ID_ACCOUNT_BAR);
		buttonGroupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LinearLayout buttonGroup = new LinearLayout(getContext());
		buttonGroup.setId(0x628);
		buttonGroup.setOrientation(LinearLayout.VERTICAL);
		content.addView(buttonGroup, buttonGroupParams);

		// 修改密码
		addActionButton(buttonGroup, OnlineServicePlugin.getInstance().getString("dgc_pop_modify_pwd"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Throttle example: if the last accepted click was at 1000 ms, a click at 1300 is
				// ignored (300 < 500). One at 1500 is accepted and becomes the new clickTime.
				long time = System.currentTimeMillis();
				if (time - clickTime >= 500L) {
					clickTime = time;
					// The three rows differ only in the what code and the reported event id; each
					// sends the host activity as msg.obj.
					Message msg = new Message();
					msg.what = 8194;
					msg.obj = mActivity;
					MessageDispatcher.getInstance().sendMessage(msg);
					CalbeDexAPI.onActionReportEvent(4020);
				}
			}
		});

		// 绑定手机
		addActionButton(buttonGroup, OnlineServicePlugin.getInstance().getString("dgc_pop_bind_phone"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				if (time - clickTime >= 500L) {
					clickTime = time;
					Message msg = new Message();
					msg.what = 8195;
					msg.obj = mActivity;
					MessageDispatcher.getInstance().sendMessage(msg);
					CalbeDexAPI.onActionReportEvent(4030);
				}
			}
		});

		// 设置密保
		addActionButton(buttonGroup, OnlineServicePlugin.getInstance().getString("dgc_pop_set_mb"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				if (time - clickTime >= 500L) {
					clickTime = time;
					Message msg = new Message();
					msg.what = 8196;
					msg.obj = mActivity;
					MessageDispatcher.getInstance().sendMessage(msg);
					CalbeDexAPI.onActionReportEvent(4040);
				}
			}
		});

	}

	/**
	 * Each call appends two children to the group, a row and then its divider, so the group
	 * alternates row, divider. The row is a focusable, clickable RelativeLayout padded by the side
	 * margin, 20 on top and 10 below via fitToImage.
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
		// The label is 16 sp dark grey text, vertically centred at the row's left edge.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(text);

		RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(textView, textViewLp);

		ImageView moreView = new ImageView(getContext());
		// A right-aligned arrow that switches image when pressed.
		moreView.setImageDrawable(getStateDrawable("dgc_more2_normal.png", "dgc_more2_press.png"));
		RelativeLayout.LayoutParams moreViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		moreViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		moreViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(moreView, moreViewLp);

		TextView line = new TextView(getContext());
		line.setBackgroundDrawable(OnlineServicePlugin.getInstance().getDrawable("dgc_line.png"));

		// The divider is 2 dp high and inset by left_right_margin - 10 dp on each side: 23 dp in
		// landscape (33 - 10) and 5 dp in portrait (15 - 10).
		LinearLayout.LayoutParams line_Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fitToUI(2));
		line_Lp.leftMargin = fitToUI(left_right_margin - 10);
		line_Lp.rightMargin = fitToUI(left_right_margin - 10);

		buttonGroup.addView(line, line_Lp);
	}

	/**
	 * Loads both images by name from the plugin and passes them to UiUtil with the normal image
	 * first and the pressed one second. The second parameter therefore supplies the pressed image.
	 */
	public static StateListDrawable getStateDrawable(String normalName, String selectedName) {
		Drawable pressed = OnlineServicePlugin.getInstance().getDrawable(selectedName);
		Drawable normal = OnlineServicePlugin.getInstance().getDrawable(normalName);
		return UiUtil.getStateDrawable(normal, pressed);
	}

	/**
	 * The account bar spans the full width below the header, is 52 units tall via fitToImage and
	 * has 3-unit side margins. Its negative top margin pulls it up by 10 units, so it overlaps the
	 * bottom of the header.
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
		// Converts dp to pixels by multiplying by the screen density and adding 0.5 before
		// truncating, which rounds positive values to the nearest pixel. For example, 5 dp at
		// density 1.5 gives (int)(7.5 + 0.5) = 8.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (uiValue * scale + 0.5f);
	}
}
