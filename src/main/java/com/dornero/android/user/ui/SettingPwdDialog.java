/*
 * Shows a full-screen translucent dialog for changing the account password: a header with a back
 * button, the account info bar, and a content area holding old and new password rows plus a
 * confirm button. The constructor sizes a centered root panel by orientation. initView then builds
 * the header, the bar and the content in that order, since the content's layout rules refer to the
 * ids of the first two. Pressing confirm validates both fields locally and only then calls
 * modifyPwd, which posts to the server in the background. Success logs in again and dismisses the
 * dialog, while failure only shows a toast.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.ClearEditText;
import com.dornero.android.user.widget.LoginUiParams;

import java.util.HashMap;

public class SettingPwdDialog extends Dialog {

	// 主界面
	private RelativeLayout mContent;

	// 布局id
	private static final int ID_HEADER_LAYOUT = 10010;
	/**
	 * The content area is laid out below this bar, which in turn sits below the header.
	 */
	private static final int ID_ACCOUNTS_LAYOUT = 10104;

	private static final int ID_OLD_LAYOUT = 10106; // 旧密码layout
	private static final int ID_OLD_TEXTVIEW = 10101; // 旧密码textview
	private static final int ID_NEW_LAYOUT = 10107; // 新密码layout
	private static final int ID_NEW_TEXTVIEW = 10102; // 新密码textview

	private static final int ID_CONTENT_LAYOUT = 10100;

	private String tag = "SettingPwdDialog";

	private final int label_size = 15;

	/**
	 * Both inputs are created by switchMainLayout and read by mCompleteListener. The constructor
	 * fills them through initView before any click can happen.
	 */
	private ClearEditText new_pwd_input;

	private ClearEditText old_pwd_input;

	private Activity mActivity;

	private UserPlugin userPlugin;
	private UITool uiTool;

	public SettingPwdDialog(Activity activity, UserPlugin userPlugin) {
		// A translucent full-screen theme lets the transparent screen layout show what lies behind
		// it, so only the centered root panel is drawn.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		this.userPlugin = userPlugin;
		uiTool = userPlugin.getUiTool();
		setCancelable(true);

		RelativeLayout screen = new RelativeLayout(mActivity);
		screen.setBackgroundColor(Color.TRANSPARENT);
		setContentView(screen, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LoginUiParams lp = new LoginUiParams(mActivity);

		RelativeLayout root = new RelativeLayout(mActivity);
		root.setBackgroundDrawable(userPlugin.getDrawable("dgc_window_bg.9.png"));
		// Width and height come from LoginUiParams and are chosen once, at construction, by the
		// current orientation. Later on, setOrientation adjusts only the content margins.
		RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(
				ContextUtil.isLandScape(mActivity) ? lp.SETTING_DIALOG_LAN_WIDTH
						: lp.SETTING_DIALOG_POR_WIDTH,
						ContextUtil.isLandScape(mActivity) ? lp.SETTING_DIALOG_LAN_HEIGHT
								: lp.SETTING_DIALOG_POR_HEIGHT);
		lpRoot.addRule(RelativeLayout.CENTER_IN_PARENT);
		screen.addView(root, lpRoot);

		initView(root);
	}




	private View.OnClickListener mCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancel();
		}
	};

	private View.OnClickListener mCompleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both values are trimmed, so leading or trailing spaces are dropped and an all-space
			// entry counts as empty.
			String old_pwd = old_pwd_input.getText().toString().trim();
			String new_pwd = new_pwd_input.getText().toString().trim();

			if (TextUtils.isEmpty(old_pwd)) {
				userPlugin.makeToast(userPlugin.getResourceManager().getString(
						"dgc_input_old_pwd"));
				return;
			} else if (TextUtils.isEmpty(new_pwd)) {
				userPlugin.makeToast(userPlugin.getResourceManager().getString(
						"dgc_input_new_pwd"));
				return;
			} else if (new_pwd.length() < 6 || new_pwd.length() > 20) {
				userPlugin.makeToast(userPlugin.getResourceManager().getString(
						"chat_register_password_invalid_1"));
				return;
			}
			else if (!new_pwd.matches("[a-zA-Z0-9_]{6,20}")) {
				userPlugin
				.makeToast(userPlugin
						.getResourceManager()
						.getString(
								"chat_register_password_invalid_2"));
				return;
			}
			modifyPwd(old_pwd, new_pwd);

		}
	};

	private void initView(RelativeLayout root) {
		// 头部布局
		initHeadView(root);

		// 用户信息
		initUserInfoBarView(root);

		// 帐号管理主界面
		RelativeLayout main_layout = new RelativeLayout(mActivity);
		main_layout.setId(ID_CONTENT_LAYOUT);
		mContent = main_layout;

		RelativeLayout.LayoutParams content_lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (ContextUtil.isLandScape(mActivity)) {

			// Landscape gets wider, unequal side margins than portrait. These are only the
			// starting margins, and setOrientation may replace them later.
			content_lp.setMargins(uiTool.fitToUI(100f / 3), uiTool.fitToUI(10), uiTool.fitToUI(80f / 3), 0);
		} else {

			content_lp.setMargins(uiTool.fitToUI(10), uiTool.fitToUI(10), uiTool.fitToUI(10), 0);
		}

		content_lp.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		// RelativeLayout keeps one anchor per rule, so this BELOW replaces the previous one. The
		// content ends up below the account bar, which is itself below the header.
		content_lp.addRule(RelativeLayout.BELOW, ID_ACCOUNTS_LAYOUT);
		root.addView(main_layout, content_lp);

		// This must run after mContent is assigned above, since it fills that layout.
		switchMainLayout();
	}

	/**
	 * 头部
	 * 
	 * @param root
	 */
	private void initHeadView(RelativeLayout root) {
		// head start
		NewHeaderView mHeader = new NewHeaderView(mActivity, userPlugin);
		mHeader.setId(ID_HEADER_LAYOUT);
		mHeader.setTitleText(userPlugin.getResourceManager().getString(
				"title_set_pwd"));
		mHeader.setLeftButtonImageDrawable(UiUtil.getStateDrawable(userPlugin.getDrawable(
				"dgc_image_back_normal.png"), userPlugin
				.getDrawable("dgc_image_back_press.png")));
		mHeader.setLeftButtonOnClickListener(mCloseListener);
		mHeader.setRightButtonVisibility(View.GONE);
		root.addView(mHeader);
	}

	/**
	 * 用户信息
	 * 
	 * @param root
	 */
	private void initUserInfoBarView(RelativeLayout root) {
		// ledou_account
		NewUserInfoBarView userInfoBarView = new NewUserInfoBarView(mActivity);
		userInfoBarView.setId(ID_ACCOUNTS_LAYOUT);
		userInfoBarView.setBackgroundDrawable(userPlugin
				.getDrawable("dgc_bar_account_info.png"));
		RelativeLayout.LayoutParams accountLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				uiTool.fitToImage(52));
		accountLp.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		// A negative top margin pulls the bar up by 8 scaled units so it overlaps the bottom edge
		// of the header.
		accountLp.topMargin = -uiTool.fitToImage(8);
		accountLp.leftMargin = uiTool.fitToImage(3);
		accountLp.rightMargin = uiTool.fitToImage(3);
		root.addView(userInfoBarView, accountLp);
	}

	/**
	 * 主界面
	 */
	private void switchMainLayout() {

		if (mContent != null) {
			// Clearing first lets this method rebuild the rows without stacking duplicates if it
			// is called again.
			mContent.removeAllViews();
		}
		RelativeLayout viewMain = mContent;

		// 旧密码
		RelativeLayout oldLayout = new RelativeLayout(mActivity);
		oldLayout.setId(ID_OLD_LAYOUT);
		oldLayout.setBackgroundDrawable(UiUtil.getStateDrawable(userPlugin
				.getResourceManager().getDrawable(
						"dgc_item_bg_normal.9.png"), userPlugin
						.getResourceManager().getDrawable("dgc_item_bg_press.9.png")));
		// Passing RelativeLayout.TRUE tells getItemParams this is the first row, so it gets no
		// BELOW rule and no top margin.
		viewMain.addView(oldLayout, getItemParams(RelativeLayout.TRUE));

		TextView old_pwd_textview = new TextView(mActivity);
		old_pwd_textview.setId(ID_OLD_TEXTVIEW);
		old_pwd_textview.setTextColor(Color.BLACK);
		old_pwd_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		old_pwd_textview.setText(userPlugin.getResourceManager().getString(
				"string_old_pwd"));
		oldLayout.addView(old_pwd_textview, getItemTextParams());

		old_pwd_input = getClearEditText();
		// The old-password field is pre-filled with the plugin's stored system password, so the
		// user may only need to type the new one.
		old_pwd_input.setText(userPlugin.getSystemPwd());
		old_pwd_input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldLayout.addView(old_pwd_input, getEtParams(ID_OLD_TEXTVIEW));

		// 新密码
		RelativeLayout newLayout = new RelativeLayout(mActivity);
		newLayout.setId(ID_NEW_LAYOUT);
		newLayout.setBackgroundDrawable(UiUtil.getStateDrawable(userPlugin.getResourceManager().getDrawable(
				"dgc_item_bg_normal.9.png"), userPlugin.getResourceManager().getDrawable(
						"dgc_item_bg_press.9.png")));
		// The new-password row goes below the old one, with a 10-unit scaled gap between them.
		viewMain.addView(newLayout, getItemParams(ID_OLD_LAYOUT));

		TextView new_pwd_textview = new TextView(mActivity);
		new_pwd_textview.setId(ID_NEW_TEXTVIEW);
		new_pwd_textview.setTextColor(Color.BLACK);
		new_pwd_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		new_pwd_textview.setText(userPlugin.getResourceManager().getString(
				"string_new_pwd"));
		newLayout.addView(new_pwd_textview, getItemTextParams());

		new_pwd_input = getClearEditText();
		// Unlike the old field, which masks its text, this input type leaves the new password
		// readable.
		new_pwd_input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		newLayout.addView(new_pwd_input, getEtParams(ID_NEW_TEXTVIEW));

		// 确定按钮
		Button ok_button = new Button(mActivity);
		ok_button.setText(userPlugin.getString("chat_btn_sure"));
		ok_button.setTextColor(Color.WHITE);
		ok_button.setBackgroundDrawable(UiUtil.getStateDrawable(userPlugin
				.getDrawable("dgc_confirm_btn_normal.9.png"), userPlugin
				.getDrawable("dgc_confirm_btn_press.9.png")));

		ok_button.setOnClickListener(mCompleteListener);

		RelativeLayout.LayoutParams ok_button_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				uiTool.fitToImage(64));
		// The button is anchored to the bottom regardless of the rows above.
		ok_button_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ok_button_lp.bottomMargin = uiTool.fitToImage(20);
		viewMain.addView(ok_button, ok_button_lp);

	}

	/**
	 * 修改安全密码
	 * 
	 * @param old_pwd
	 * @param new_pwd
	 */
	public void modifyPwd(String old_pwd, String new_pwd) {
		// 输入的安全密码合法
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("old_password", old_pwd);
		args.put("new_password", new_pwd);
		args.put("type", "2");
		// The request runs off the UI thread and reports back through the callback. Both passwords
		// are sent together with a type value of "2".
		RequestExecutor.makeRequestInBackground("POST",
				"account/update_security", args,
				4353, null, new RequestCallback() {

			@Override
			public void onSuccess(Object result) {
				CalbeDexAPI.onActionReportEvent(4021);
				Toast.makeText(
						mActivity,
						userPlugin.getResourceManager().getString(
						"string_modify_pwd_success"),
						Toast.LENGTH_SHORT).show();
				// After the toast, the plugin logs in again through its user helper. The privacy
				// info is then marked as having a password if it is present and not yet marked,
				// and the dialog closes last.
				userPlugin.getUserHelper().quicklyLogin(null, false, null);
				if(userPlugin.getPrivacyInfo() != null && !userPlugin.getPrivacyInfo().has_password){
					userPlugin.getPrivacyInfo().has_password = true;
				}
				
				SettingPwdDialog.this.dismiss();

			}

			@Override
			public void onFail(ServerError error) {
				
				CalbeDexAPI.onActionReportEvent(4022);
				// An error code other than -1 shows the server error's own text, while -1 falls
				// back to the generic failure message. The dialog stays open in both cases, so the
				// user can retry.
				if (error.err_code != -1) {
					userPlugin.makeToast(error.toString());
				} else {
					userPlugin.makeToast(userPlugin.getResourceManager().getString(
					"string_modify_pwd_fail"));
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The dialog is cancelable, so the default handling cancels it, just as the header's back
		// button does.
		super.onBackPressed();
	}

	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// Any exception from the input method manager is swallowed, so this call never throws.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	private ClearEditText getClearEditText() {
		ClearEditText et = new ClearEditText(mActivity);
		et.setViewStates(
				userPlugin.getResourceManager().getDrawable("dgc_edit_clear.png"),
				userPlugin.getResourceManager().getDrawable(
						"dgc_edit_clear_action.png"));
		et.setTextColor(Color.parseColor("#000000"));
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		et.setPadding(uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7));
		return et;
	}

	/**
	 * The input fills the remaining width to the right of the given label id and is centered
	 * vertically in its row.
	 */
	private RelativeLayout.LayoutParams getEtParams(int right_of) {
		RelativeLayout.LayoutParams accountlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountlp.addRule(RelativeLayout.RIGHT_OF, right_of);
		accountlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		return accountlp;
	}

	private RelativeLayout.LayoutParams getItemParams(int below) {

		// Each row is full width with a fixed scaled height of 136/3 units.
		RelativeLayout.LayoutParams account_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,uiTool.fitToUI(136f / 3));
		// RelativeLayout.TRUE (-1) marks the first item, placed at the top
		if (below != RelativeLayout.TRUE) {
			account_lp.topMargin = uiTool.fitToUI(10);
			account_lp.addRule(RelativeLayout.BELOW, below);
		}

		return account_lp;
	}

	private RelativeLayout.LayoutParams getItemTextParams() {
		RelativeLayout.LayoutParams account_textlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		account_textlp.leftMargin = uiTool.fitToUI(10);
		account_textlp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		return account_textlp;
	}

	/**
	 * 根据横竖屏设置两边的距离
	 * 
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		// This relies on initView having already set mContent and its params, which the
		// constructor ensures.
		RelativeLayout.LayoutParams content_lp = (RelativeLayout.LayoutParams) mContent
				.getLayoutParams();
		// A value of zero gets the 10-unit side margins that initView uses for portrait. Any other
		// value gets 100/3 units on both sides.
		if (orientation == 0) {
			content_lp.setMargins(uiTool.fitToUI(10), uiTool.fitToUI(10), uiTool.fitToUI(10), 0);
		} else {
			content_lp.setMargins(uiTool.fitToUI(100f / 3), uiTool.fitToUI(10), uiTool.fitToUI(100f / 3), 0);
		}
		mContent.setLayoutParams(content_lp);
	}
}
