/*
 * Shows a full-screen translucent dialog where the user binds a phone number to the account, with
 * every view built in code. The constructor builds a centered panel with a header, an account info
 * bar and a scrolling area held in mContent. Three builders clear and refill that area: the main
 * layout asks for a number, the second layout takes the code and account password, and the success
 * layout shows the masked bound number. A successful get-code request posts its flag to
 * delayHandler, which either switches to the second layout or restarts the 120-second resend
 * countdown. Confirm sends the bind request, and on success the object from getPrivacyInfo is
 * updated and the success layout is shown.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

/**
 * Keeps its views in fields so the click listeners and the handler can reach views built by
 * whichever layout builder ran last. The edit-text fields keep pointing at their views after
 * mContent is cleared.
 */
public class SettingPhoneDialog extends Dialog {

	private String tag = "SettingPhoneDialog";
	private Activity mActivity;
	/**
	 * Container inside the scroll view that the three switch builders clear and refill. It is
	 * assigned in initContentView before any builder first runs.
	 */
	private RelativeLayout mContent;
	private UserPlugin userPlugin;
	private UITool uiTool;

	/**
	 * Created by switchMainLayout and not replaced by switchSecondLayout, so the second layout and
	 * the confirm handler still read the number typed on the main screen.
	 */
	private ClearEditText phoneEditText;// 手机号
	/**
	 * Created only in switchSecondLayout; the confirm handler reads it, and that handler is wired
	 * only to a button built in the same layout.
	 */
	private ClearEditText accessCodeEditText;// 验证码
	private ClearEditText pwdEditText;// 密码
	/**
	 * Scratch copy of the phone text that each click handler sets just before calling checkPhone,
	 * which reads it from here instead of taking an argument.
	 */
	private String phoneNum;
	/**
	 * Fixed view ids used as anchors for RelativeLayout BELOW, RIGHT_OF and LEFT_OF rules. Rules
	 * resolve by id within one parent, so ids inside the same container must differ.
	 */
	private static final int ID_HEADER_LAYOUT = 10010, ID_INFO_LAYOUT = 10011, ID_CONTENT_LAYOUT = 10100,
			ID_PHONE_LAYOUT = 10105, ID_PHONE_TEXTVIEW = 10106, ID_ACCESS_BUTTON = 10107,
			ID_OBTAIN_CODE_BUTTON_AGAINT = 10108, ID_ACCESS_CODE_TEXTVIEW = 10109, ID_PWD_LAYOUT = 10111,
			ID_PWD_TEXTVIEW = 10112, ID_BIND_LAYOUT = 10113, DOTED_LINE_ID = 10121, ERROR_ICON_ID = 10118,
			SAFE_LEVEL_ID = 10119, WARN_LAYOUT_ID = 10120, BIND_PHONE_DOTED_LINE_ID = 10125,
			BIND_PHONE_LAYOUT_ID = 10124, BIND_PHONE_ID = 10122, BIND_PHONE_NUMBER_ID = 10123,
			ID_CODE_LAYOUT = 10126, SUCCESS_ICON_ID = 10127, THIRD_SAFE_LEVEL_ID = 10128;

	/**
	 * GET_CODE_BUTTON, GET_CODE_BUTTON_AGAINT and GET_CODE_CUT_DOWN serve both as click-listener
	 * flags and as delayHandler message codes. CHANGE_BUTTON_ID and CONFIRM_BUTTON_ID are view ids
	 * matched in onClickListener's switch.
	 */
	public static final int GET_CODE_BUTTON = 0x8000, GET_CODE_BUTTON_AGAINT = 0x8001, GET_CODE_CUT_DOWN = 0x8002,
			CHANGE_BUTTON_ID = 0x8003, CONFIRM_BUTTON_ID = 0x8004;

	/**
	 * Resend button of the second layout; delayHandler enables, disables and relabels it during
	 * the countdown, so it must be assigned before a GET_CODE_BUTTON_AGAINT message is handled.
	 */
	private Button accessCodeBtn;
	/**
	 * Text size in sp for every label, field and button built here.
	 */
	private final float label_size = 15;

	public SettingPhoneDialog(Activity activity, UserPlugin userPlugin) {
		// The translucent fullscreen theme leaves the activity visible around the centered panel.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity = activity;
		this.userPlugin = userPlugin;
		this.uiTool = userPlugin.getUiTool();
		setCancelable(true);
		RelativeLayout screen = new RelativeLayout(mActivity);
		screen.setBackgroundColor(Color.TRANSPARENT);
		setContentView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LoginUiParams lp = new LoginUiParams(mActivity);
		RelativeLayout root = new RelativeLayout(mActivity);
		root.setBackgroundDrawable(userPlugin.getDrawable("dgc_window_bg.9.png"));
		// Panel size comes from LoginUiParams, choosing the landscape or portrait width and height
		// by the orientation at construction time; the size is not recomputed later.
		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(
				ContextUtil.isLandScape(mActivity) ? lp.SETTING_DIALOG_LAN_WIDTH : lp.SETTING_DIALOG_POR_WIDTH,
				ContextUtil.isLandScape(mActivity) ? lp.SETTING_DIALOG_LAN_HEIGHT : lp.SETTING_DIALOG_POR_HEIGHT);
		rootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		screen.addView(root, rootLp);

		initView(root);
	}

	/**
	 * Each part is anchored to the one before it: the info bar sits BELOW ID_HEADER_LAYOUT and the
	 * scroll area BELOW ID_INFO_LAYOUT.
	 */
	private void initView(RelativeLayout root) {
		initHeadLayout(root);
		initUserInfoBarView(root);
		initContentView(root);
	}

	/**
	 * 初始化头部栏目
	 */
	private void initHeadLayout(RelativeLayout root) {
		NewHeaderView mHeader = new NewHeaderView(mActivity, userPlugin);
		mHeader.setId(ID_HEADER_LAYOUT);
		mHeader.setTitleText(userPlugin.getResourceManager().getString("title_set_phone"));
		mHeader.setLeftButtonImageDrawable(UiUtil.getStateDrawable(
				userPlugin.getDrawable("dgc_image_back_normal.png"), userPlugin.getDrawable("dgc_image_back_press.png")));
		// The shared onClickListener matches this button by NewHeaderView.LEFT_BUTTON_ID and
		// cancels the dialog.
		mHeader.setLeftButtonOnClickListener(onClickListener);
		mHeader.setRightButtonVisibility(View.GONE);
		root.addView(mHeader);
	}

	/**
	 * 初始化玩家信息条目
	 */
	private void initUserInfoBarView(RelativeLayout root) {
		RelativeLayout infoLayout = new NewUserInfoBarView(mActivity);
		infoLayout.setId(ID_INFO_LAYOUT);
		infoLayout.setBackgroundDrawable(userPlugin.getDrawable("dgc_bar_account_info.png"));
		android.widget.RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, uiTool.fitToImage(52));
		infoParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		// The negative top margin pulls the bar up by 8 scaled units so it overlaps the lower edge
		// of the header.
		infoParams.topMargin = -uiTool.fitToImage(8);
		infoParams.leftMargin = uiTool.fitToImage(3);
		infoParams.rightMargin = uiTool.fitToImage(3);
		root.addView(infoLayout, infoParams);
	}

	/**
	 * 显示款显示内容的条目
	 */
	private void initContentView(RelativeLayout root) {

		ScrollView scroll = new ScrollView(mActivity);
		// Fill-viewport stretches the content to the visible height when it is shorter, which lets
		// the confirm button in switchSecondLayout sit at the bottom of a MATCH_PARENT container.
		scroll.setFillViewport(true);
		scroll.setBackgroundColor(Color.TRANSPARENT);

		android.widget.RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollParams.addRule(RelativeLayout.BELOW, ID_INFO_LAYOUT);
		scrollParams.bottomMargin = uiTool.fitToImage(10);
		root.addView(scroll, scrollParams);

		RelativeLayout contentLayout = new RelativeLayout(mActivity);
		contentLayout.setId(ID_CONTENT_LAYOUT);

		// Stored before a builder runs, since each builder clears and fills mContent.
		mContent = contentLayout;

		// Landscape gets wider side padding (100/3 scaled units versus 10) and a smaller bottom
		// padding (30 image units versus 50).
		if (ContextUtil.isLandScape(mActivity)) {
			contentLayout.setPadding(uiTool.fitToUI(100.0f / 3), uiTool.fitToUI(10), uiTool.fitToUI(100.0f / 3),
					uiTool.fitToImage(30));
		} else {
			contentLayout.setPadding(uiTool.fitToUI(10), uiTool.fitToUI(10), uiTool.fitToUI(10),
					uiTool.fitToImage(50));
		}

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		scroll.addView(contentLayout, contentParams);

		// Opens the success layout only when privacy info exists, its activation flag is true and
		// its mobile string is non-empty. Every other case, including null privacy info, opens
		// phone entry.
		if (userPlugin.getPrivacyInfo() != null && userPlugin.getPrivacyInfo().is_mobile_activate
				&& !TextUtils.isEmpty(userPlugin.getPrivacyInfo().mobile)) {
			switchSuccessLayout();
		} else {
			switchMainLayout();
		}

	}

	/**
	 * 创建警告窗口
	 */
	private void switchMainLayout() {
		// Clearing first discards whatever layout was showing, so returning here from the change
		// button rebuilds empty fields and replaces phoneEditText with a new view.
		if (mContent != null) {
			mContent.removeAllViews();
		}
		RelativeLayout contentLayout = mContent;

		// Top block: an error icon, the safety-level label to its right, the value from
		// newCaculateSafeLevel after that label, and a device note on a second line below the
		// label.
		RelativeLayout warnLayout = new RelativeLayout(mActivity);
		warnLayout.setId(WARN_LAYOUT_ID);
		RelativeLayout.LayoutParams warnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.addView(warnLayout, warnParams);

		ImageView icon = new ImageView(mActivity);
		icon.setId(ERROR_ICON_ID);
		icon.setBackgroundDrawable(userPlugin.getDrawable("dgc_image_error.png"));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(uiTool.fitToImage(60),
				uiTool.fitToImage(60));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.rightMargin = uiTool.fitToImage(15);
		warnLayout.addView(icon, iconParams);

		TextView label1 = new TextView(mActivity);
		label1.setId(SAFE_LEVEL_ID);
		label1.setText(userPlugin.getString("dgc_safe_level_text"));
		label1.setTextColor(Color.parseColor("#333333"));
		label1.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label1Params.addRule(RelativeLayout.RIGHT_OF, ERROR_ICON_ID);
		warnLayout.addView(label1, label1Params);

		TextView label2 = new TextView(mActivity);
		label2.setText(userPlugin.newCaculateSafeLevel());
		label2.setTextColor(Color.parseColor("#f80813"));
		label2.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label2Params.addRule(RelativeLayout.RIGHT_OF, SAFE_LEVEL_ID);
		warnLayout.addView(label2, label2Params);

		TextView label3 = new TextView(mActivity);
		label3.setText(userPlugin.getString("dgc_safe_level_device_text"));
		label3.setTextColor(Color.parseColor("#666666"));
		label3.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label3Params.addRule(RelativeLayout.RIGHT_OF, ERROR_ICON_ID);
		label3Params.addRule(RelativeLayout.BELOW, SAFE_LEVEL_ID);
		warnLayout.addView(label3, label3Params);

		// The dotted line separates the warning block from the phone row, and the phone row is
		// anchored BELOW this line's id.
		ImageView dotedLine = new ImageView(mActivity);
		dotedLine.setId(DOTED_LINE_ID);
		dotedLine.setBackgroundDrawable(userPlugin.getDrawable("dgc_dotted_line.png"));
		RelativeLayout.LayoutParams dotedLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dotedLineParams.addRule(RelativeLayout.BELOW, WARN_LAYOUT_ID);
		dotedLineParams.topMargin = uiTool.fitToImage(10);
		contentLayout.addView(dotedLine, dotedLineParams);

		// 设置手机号布局
		RelativeLayout setPhoneLayout = new RelativeLayout(mActivity);
		setPhoneLayout.setId(ID_PHONE_LAYOUT);
		setPhoneLayout.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_normal.9.png"),
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_press.9.png")));

		setPhoneLayout.setPadding(uiTool.fitToUI(10), 0, 0, 0);
		contentLayout.addView(setPhoneLayout, getItemParams(DOTED_LINE_ID));
		// 手机号输入框前文字
		TextView phoneTextView = new TextView(mActivity);
		phoneTextView.setId(ID_PHONE_TEXTVIEW);
		phoneTextView.setTextColor(Color.BLACK);
		phoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		phoneTextView.setText(userPlugin.getResourceManager().getString("string_phone_num"));
		setPhoneLayout.addView(phoneTextView, getItemTextParams());
		// 手机号输入框
		phoneEditText = getClearEditText();
		phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		setPhoneLayout.addView(phoneEditText, getEditTextParams(ID_PHONE_TEXTVIEW));
		// 获取验证码按钮
		Button accessCodeBtn = new Button(mActivity);
		accessCodeBtn.setId(ID_ACCESS_BUTTON);
		accessCodeBtn.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getDrawable("dgc_confirm_btn_normal.9.png"),
				userPlugin.getDrawable("dgc_confirm_btn_press.9.png")));
		accessCodeBtn.setTextColor(Color.WHITE);
		accessCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		accessCodeBtn.setText(userPlugin.getResourceManager().getString("string_get_access_code"));
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				uiTool.fitToUI(224.0f / 6));
		btnParams.topMargin = uiTool.fitToUI(10);
		btnParams.addRule(RelativeLayout.BELOW, ID_PHONE_LAYOUT);
		contentLayout.addView(accessCodeBtn, btnParams);
		accessCodeBtn.setOnClickListener(new GetCodeClickListener(GET_CODE_BUTTON));
	}

	/**
	 * 创建绑定布局
	 */
	private void switchSecondLayout() {
		// Reached only through the main layout's get-code button via delayHandler, after the code
		// request has succeeded.
		if (mContent != null) {
			mContent.removeAllViews();
		}
		RelativeLayout contentLayout = mContent;

		RelativeLayout bindPhoneLayout = new RelativeLayout(mActivity);
		bindPhoneLayout.setId(BIND_PHONE_LAYOUT_ID);
		bindPhoneLayout.setPadding(uiTool.fitToImage(20), 0, uiTool.fitToImage(20), 0);
		RelativeLayout.LayoutParams bindPhoneParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.addView(bindPhoneLayout, bindPhoneParams);

		TextView label1 = new TextView(mActivity);
		label1.setId(BIND_PHONE_ID);
		label1.setText(userPlugin.getString("dgc_bind_phone_text"));
		label1.setTextColor(Color.parseColor("#333333"));
		label1.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindPhoneLayout.addView(label1, label1Params);

		TextView label2 = new TextView(mActivity);
		label2.setId(BIND_PHONE_NUMBER_ID);
		// Shows the number still held by the main layout's phoneEditText, which keeps its text
		// after being removed from mContent.
		label2.setText(phoneEditText.getText().toString());
		label2.setTextColor(Color.parseColor("#e6710a"));
		label2.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label2Params.addRule(RelativeLayout.RIGHT_OF, BIND_PHONE_ID);
		bindPhoneLayout.addView(label2, label2Params);

		Button changeBtn = new Button(mActivity);
		changeBtn.setId(CHANGE_BUTTON_ID);
		changeBtn.setText(userPlugin.getString("dgc_change_telphone"));
		changeBtn.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getDrawable("dgc_vip_normal.9.png"),
				userPlugin.getDrawable("dgc_vip_press.9.png")));
		changeBtn.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(5), uiTool.fitToImage(15), uiTool.fitToImage(5));
		// The CHANGE_BUTTON_ID id routes this button in onClickListener back to switchMainLayout.
		changeBtn.setOnClickListener(onClickListener);
		RelativeLayout.LayoutParams changeBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				uiTool.fitToImage(40));
		changeBtnParams.addRule(RelativeLayout.RIGHT_OF, BIND_PHONE_NUMBER_ID);
		changeBtnParams.leftMargin = uiTool.fitToImage(5);
		bindPhoneLayout.addView(changeBtn, changeBtnParams);

		ImageView dotedLine = new ImageView(mActivity);
		dotedLine.setId(BIND_PHONE_DOTED_LINE_ID);
		dotedLine.setBackgroundDrawable(userPlugin.getDrawable("dgc_dotted_line.png"));
		RelativeLayout.LayoutParams dotedLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dotedLineParams.addRule(RelativeLayout.BELOW, BIND_PHONE_LAYOUT_ID);
		dotedLineParams.topMargin = uiTool.fitToImage(15);
		contentLayout.addView(dotedLine, dotedLineParams);

		// 布局包括验证码输入按钮和重新获取验证码的布局
		RelativeLayout codeLayout = new RelativeLayout(mActivity);
		codeLayout.setId(ID_CODE_LAYOUT);
		contentLayout.addView(codeLayout, getItemParams(BIND_PHONE_DOTED_LINE_ID));

		// 获取短信验证码按钮
		accessCodeBtn = new Button(mActivity);
		accessCodeBtn.setId(ID_OBTAIN_CODE_BUTTON_AGAINT);
		accessCodeBtn.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getResourceManager().getDrawable("dgc_obtain_normal.9.png"),
				userPlugin.getResourceManager().getDrawable("dgc_obtain_press.9.png"),
				userPlugin.getResourceManager().getDrawable("dgc_btn_getcode_disable.9.png")));
		accessCodeBtn.setTextColor(Color.parseColor("#3b5a88"));
		accessCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		accessCodeBtn.setText(userPlugin.getResourceManager().getString("dgc_obtain_againt"));
		accessCodeBtn.setOnClickListener(new GetCodeClickListener(GET_CODE_BUTTON_AGAINT));
		RelativeLayout.LayoutParams codeBtnParams = new RelativeLayout.LayoutParams(uiTool.fitToImage(116),
				uiTool.fitToUI(272 / 6f));
		codeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		codeBtnParams.leftMargin = uiTool.fitToImage(3);
		codeLayout.addView(accessCodeBtn, codeBtnParams);
		// Starts the resend countdown at once because a code was just requested. The message is
		// handled after this method returns, when accessCodeBtn already points at the new button.
		delayHandler.sendEmptyMessage(GET_CODE_BUTTON_AGAINT);

		// 验证码输入项
		RelativeLayout accessCodeLayout = new RelativeLayout(mActivity);
		accessCodeLayout.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_normal.9.png"),
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_press.9.png")));
		accessCodeLayout.setPadding(uiTool.fitToUI(10), 0, 0, 0);
		RelativeLayout.LayoutParams accessCodeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				uiTool.fitToUI(272.0f / 6));
		accessCodeLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_OBTAIN_CODE_BUTTON_AGAINT);
		codeLayout.addView(accessCodeLayout, accessCodeLayoutParams);
		// 验证码输入框前文字
		TextView accessCodeTextView = new TextView(mActivity);
		accessCodeTextView.setId(ID_ACCESS_CODE_TEXTVIEW);
		accessCodeTextView.setTextColor(Color.BLACK);
		accessCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		accessCodeTextView.setText(userPlugin.getResourceManager().getString("title_access_code"));
		accessCodeLayout.addView(accessCodeTextView, getItemTextParams());
		// 验证码输入框
		accessCodeEditText = getClearEditText();
		accessCodeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		accessCodeLayout.addView(accessCodeEditText, getEditTextParams(ID_ACCESS_CODE_TEXTVIEW));

		// 密码布局
		RelativeLayout pwdLayout = new RelativeLayout(mActivity);
		pwdLayout.setId(ID_PWD_LAYOUT);
		pwdLayout.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_normal.9.png"),
				userPlugin.getResourceManager().getDrawable("dgc_item_bg_press.9.png")));

		pwdLayout.setPadding(uiTool.fitToUI(10), 0, 0, 0);
		contentLayout.addView(pwdLayout, getItemParams(ID_CODE_LAYOUT));
		// 密码输入框前文字
		TextView pwdTextView = new TextView(mActivity);
		pwdTextView.setId(ID_PWD_TEXTVIEW);
		pwdTextView.setTextColor(Color.BLACK);
		pwdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		pwdTextView.setText(userPlugin.getResourceManager().getString("title_account_pwd"));
		pwdLayout.addView(pwdTextView, getItemTextParams());
		// 密码输入框
		pwdEditText = getClearEditText();
		// The password variation masks the typed characters.
		pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdLayout.addView(pwdEditText, getEditTextParams(ID_PWD_TEXTVIEW));

		// 底部确认按钮布局
		RelativeLayout bottomLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams blParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		blParams.addRule(RelativeLayout.BELOW, ID_PWD_LAYOUT);
		blParams.topMargin = uiTool.fitToImage(15);
		contentLayout.addView(bottomLayout, blParams);

		Button confirmBtn = new Button(mActivity);
		confirmBtn.setId(CONFIRM_BUTTON_ID);
		confirmBtn.setText(userPlugin.getString("chat_btn_sure"));
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setBackgroundDrawable(UiUtil.getStateDrawable(
				userPlugin.getDrawable("dgc_confirm_btn_normal.9.png"),
				userPlugin.getDrawable("dgc_confirm_btn_press.9.png")));

		confirmBtn.setOnClickListener(onClickListener);
		RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				uiTool.fitToImage(64));
		confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		bottomLayout.addView(confirmBtn, confirmBtnParams);
	}

	/**
	 * 成功布局
	 */
	private void switchSuccessLayout() {
		// Shown at open time when the account already has an active mobile, and after a successful
		// bind, which first writes the new number into privacy info.
		if (mContent != null) {
			mContent.removeAllViews();
		}
		RelativeLayout contentLayout = mContent;

		RelativeLayout successLayout = new RelativeLayout(mActivity);
		successLayout.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(30), uiTool.fitToImage(15), 0);
		RelativeLayout.LayoutParams warnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.addView(successLayout, warnParams);

		ImageView icon = new ImageView(mActivity);
		icon.setId(SUCCESS_ICON_ID);
		icon.setBackgroundDrawable(userPlugin.getDrawable("dgc_check_photo.png"));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(uiTool.fitToImage(70),
				uiTool.fitToImage(70));
		iconParams.rightMargin = uiTool.fitToImage(15);
		successLayout.addView(icon, iconParams);

		TextView label1 = new TextView(mActivity);
		label1.setId(THIRD_SAFE_LEVEL_ID);
		label1.setText(userPlugin.getString("dgc_safe_level_text"));
		label1.setTextColor(Color.parseColor("#333333"));
		label1.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label1Params.addRule(RelativeLayout.RIGHT_OF, SUCCESS_ICON_ID);
		successLayout.addView(label1, label1Params);

		TextView label2 = new TextView(mActivity);
		label2.setText(userPlugin.newCaculateSafeLevel());
		label2.setTextColor(Color.parseColor("#f80813"));
		label2.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		label2Params.addRule(RelativeLayout.RIGHT_OF, THIRD_SAFE_LEVEL_ID);
		successLayout.addView(label2, label2Params);

		// Row under the safety label that holds the success text followed by the masked number.
		LinearLayout bindCodeLayout = new LinearLayout(mActivity);
		bindCodeLayout.setId(ID_BIND_LAYOUT);
		bindCodeLayout.setPadding(0, uiTool.fitToUI(10), 0, uiTool.fitToUI(10));
		RelativeLayout.LayoutParams bindCodeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindCodeParams.addRule(RelativeLayout.RIGHT_OF, SUCCESS_ICON_ID);
		bindCodeParams.addRule(RelativeLayout.BELOW, THIRD_SAFE_LEVEL_ID);
		successLayout.addView(bindCodeLayout, bindCodeParams);

		TextView bindTextView = new TextView(mActivity);
		bindTextView.setTextColor(Color.parseColor("#333333"));
		bindTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		bindTextView.setText(userPlugin.getResourceManager().getString("dgc_bind_telphone_number_success"));
		RelativeLayout.LayoutParams bindTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindCodeLayout.addView(bindTextView, bindTextParams);

		TextView bindNumTextView = new TextView(mActivity);
		bindNumTextView.setTextColor(Color.parseColor("#4178c9"));
		bindNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		// Without privacy info the number view stays empty but is still added to the row.
		if (userPlugin.getPrivacyInfo() != null) {
			// The mobile value must have at least 7 characters, or substring throws. For example,
			// "13812345678" is shown as "138****5678".
			String num = userPlugin.getPrivacyInfo().mobile.substring(0, 3) + "****"
					+ userPlugin.getPrivacyInfo().mobile.substring(7);
			bindNumTextView.setText(num);
		}
		RelativeLayout.LayoutParams bindNumTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindCodeLayout.addView(bindNumTextView, bindNumTextParams);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on view id, so the header back button, the change button and the confirm
			// button share this one listener.
			switch (v.getId()) {
			case NewHeaderView.LEFT_BUTTON_ID: // 头部返回按钮
				long startTime = System.currentTimeMillis();
				// Cancel closes the dialog; the time that call took is printed to standard error.
				cancel();
				System.err.println("time=" + (System.currentTimeMillis() - startTime));
				break;
			case CHANGE_BUTTON_ID:
				// Goes back to phone entry and drops the code and password fields along with any
				// typed values.
				switchMainLayout();
				break;
			case CONFIRM_BUTTON_ID:
				// Reads the main layout's phone field, which is detached but still holds the
				// number used to request the code.
				phoneNum = phoneEditText.getText().toString().trim();
				// Checks run in the order phone, code, password. The first empty value shows its
				// toast and stops the tap, so at most one toast appears per tap.
				if (checkPhone()) {
					String access = accessCodeEditText.getText().toString().trim();
					if (TextUtils.isEmpty(access)) {
						userPlugin.makeToast(userPlugin.getResourceManager().getString("dgc_input_access_code"));
						return;
					}
					String pwd = pwdEditText.getText().toString().trim();
					if (TextUtils.isEmpty(pwd)) {
						userPlugin.makeToast(userPlugin.getResourceManager().getString("dgc_input_present_pwd"));
						return;
					}
					// All three values are trimmed before being sent.
					bindPhone(phoneNum, access, pwd);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 点击获取验证码监听
	 * 
	 * @param flag
	 *            点击的类型
	 */
	class GetCodeClickListener implements View.OnClickListener {
		int flag;

		public GetCodeClickListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onClick(View view) {
			// Reports event 4031 for the first request and 4034 for any other flag, which covers
			// the resend button.
			if (flag == GET_CODE_BUTTON) {
				CalbeDexAPI.onActionReportEvent(4031);
			} else {
				CalbeDexAPI.onActionReportEvent(4034);
			}

			phoneNum = phoneEditText.getText().toString();
			if (checkPhone()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneNum);
				// The request type is fixed to bindPhone for both buttons.
				params.put("type", "bindPhone");
				RequestExecutor.makeRequestInBackground("GET", "accounts/getCode", params,
						257, null, new RequestCallback() {

							@Override
							public void onSuccess(Object object) {
								Log.e(tag, "success=" + object.toString());
								// Success is judged by the reply text containing success. A reply
								// without it shows no toast and leaves the layout and the
								// countdown unchanged.
								if (object.toString().contains("success")) {
									Log.e(tag, "获取验证码成功");
									// Posting the flag moves the UI work onto the handler:
									// GET_CODE_BUTTON switches layouts and GET_CODE_BUTTON_AGAINT
									// restarts the countdown.
									delayHandler.sendEmptyMessage(flag);
								}
							}

							@Override
							public void onFail(ServerError error) {
								Log.e(tag, error.toString());
								// An error code of -1 gets a generic local message; any other code
								// shows the server error's own text.
								if (error.err_code != -1) {
									userPlugin.makeToast(error.toString());
								} else {
									userPlugin.makeToast(userPlugin.getResourceManager().getString(
											"dgc_get_code_error"));
								}
							}
						});
			}

		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the dialog. Layout switches and countdown ticks requested from network callbacks
	 * therefore happen on that thread.
	 */
	public Handler delayHandler = new Handler() {

		// Generation counter: each countdown start increments it and tags its tick messages with
		// it, so ticks from an earlier countdown are ignored once a new one starts.
		int flag = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE_BUTTON:
				switchSecondLayout();
				break;
			case GET_CODE_BUTTON_AGAINT:
				// Disables and greys the button and shows the full 120 seconds, using the
				// dgc_obtain_againt resource as a format string.
				accessCodeBtn.setEnabled(false);
				accessCodeBtn.setTextColor(Color.parseColor("#999999"));
				accessCodeBtn.setText(String.format(userPlugin.getResourceManager().getString("dgc_obtain_againt"),
						120));
				flag++;
				// Example: the first tick arrives after one second with arg1 at 120 and shows 120
				// again, then later ticks show 119, 118 and so on. The tick with arg1 at 0 arrives
				// about 121 seconds after the start.
				countDown(120, flag);
				break;
			case GET_CODE_CUT_DOWN:
				if (accessCodeBtn != null) {
					if (msg.arg1 > 0) {
						// A tick whose tag differs from the current generation is dropped without
						// scheduling the next one, which ends that older chain.
						if (msg.arg2 == flag) {
							accessCodeBtn.setText(String.format(
									userPlugin.getResourceManager().getString("dgc_obtain_againt"), msg.arg1));
							countDown(msg.arg1 - 1, msg.arg2);
						}
					} else {
						// The zero tick restores the enabled button, its normal colour and the
						// plain get-code text; this branch does not compare the tag.
						accessCodeBtn.setEnabled(true);
						accessCodeBtn.setTextColor(Color.parseColor("#3b5a88"));
						accessCodeBtn.setText(userPlugin.getResourceManager().getString("string_get_access_code"));
					}
				}
				break;

			default:
				break;
			}
		}

	};

	public void setOrientation(int orientation) {
		// Needs initContentView to have run, since mContent's params are cast to the FrameLayout
		// type they were added with. Orientation 0 uses 10-unit side margins, matching the
		// portrait padding, and any other value uses 100/3, matching landscape. These margins add
		// to the padding set at construction.
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		if (orientation == 0) {
			contentParams.setMargins(uiTool.fitToUI(10), uiTool.fitToUI(10), uiTool.fitToUI(10), 0);
		} else {
			contentParams.setMargins(uiTool.fitToUI(100.0f / 3), uiTool.fitToUI(10), uiTool.fitToUI(100.0f / 3), 0);
		}
		mContent.setLayoutParams(contentParams);
	}

	@Override
	public void onBackPressed() {
		// Only delegates; because the dialog is cancelable, back cancels it just like the header
		// button.
		super.onBackPressed();
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// toggleSoftInput flips the keyboard state instead of only hiding it, and any
			// exception from the call is ignored.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 输入条目布局参数
	 */
	private RelativeLayout.LayoutParams getItemParams(int id) {
		// Full-width row 45.333333 scaled units tall with a 10-unit top gap. An id of 0 adds no
		// BELOW rule, so the row sits at the top of its parent.
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				uiTool.fitToUI(45.333333f));
		itemParams.topMargin = uiTool.fitToUI(10);
		if (id != 0) {
			itemParams.addRule(RelativeLayout.BELOW, id);
		}

		return itemParams;
	}

	/**
	 * 输入框布局参数
	 */
	private RelativeLayout.LayoutParams getEditTextParams(int id) {
		// The field fills the width to the right of the given label id, vertically centered, with
		// a 10-unit gap.
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editParams.leftMargin = uiTool.fitToUI(10);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editParams.addRule(RelativeLayout.RIGHT_OF, id);
		return editParams;
	}

	/**
	 * 输入项文本
	 */
	private RelativeLayout.LayoutParams getItemTextParams() {
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With no horizontal rule the label sits at the row's left edge, centered vertically.
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		return textParams;
	}

	private void countDown(int time, int flag) {
		// Posts one GET_CODE_CUT_DOWN tick after 1000 ms, with the remaining seconds in arg1 and
		// the countdown generation in arg2. Each handled tick calls this again with one second
		// less.
		Message msg = delayHandler.obtainMessage();
		msg.what = GET_CODE_CUT_DOWN;
		msg.arg1 = time;
		msg.arg2 = flag;
		delayHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * 绑定手机号
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param password
	 *            密码
	 */
	private void bindPhone(final String mobile, String code, final String password) {
		// Sends the number, code and password as a POST to accounts/accountBind with the type set
		// to mobile.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", password);
		params.put("type", "mobile");
		RequestExecutor.makeRequestInBackground("POST", "accounts/accountBind", params, 4353, null,
				new RequestCallback() {

					@Override
					public void onSuccess(Object object) {
						// Reports event 4032 on success; the failure path reports 4033.
						CalbeDexAPI.onActionReportEvent(4032);

						Toast.makeText(mActivity,
								userPlugin.getResourceManager().getString("string_bind_phone_success"), Toast.LENGTH_SHORT).show();
						// Updating privacy info makes a later initContentView open straight to the
						// success layout and gives switchSuccessLayout the number to mask.
						if (userPlugin.getPrivacyInfo() != null) {
							userPlugin.getPrivacyInfo().is_mobile_activate = true;
							userPlugin.getPrivacyInfo().mobile = mobile;
						}
						switchSuccessLayout();
					}

					@Override
					public void onFail(ServerError error) {
						CalbeDexAPI.onActionReportEvent(4033);
						// Same rule as the code request: -1 gets the local bind-failed text and
						// other codes get the server's text.
						if (error.err_code != -1) {
							userPlugin.makeToast(error.toString());
						} else {
							userPlugin.makeToast(userPlugin.getResourceManager().getString("string_bind_phone_fail"));
						}
					}
				});

	}

	/**
	 * 检查手机号
	 */
	private boolean checkPhone() {
		// Rejects only a null or empty number, showing a toast. It reads the phoneNum field, so
		// callers must set that field first.
		boolean valid = true;
		if (TextUtils.isEmpty(phoneNum)) {
			userPlugin.makeToast(userPlugin.getResourceManager().getString("dgc_phone_num_is_empty"));
			valid = false;
		}
		return valid;
	}

	private ClearEditText getClearEditText() {
		// Shared styling for all three input fields: clear-button drawables, black single-line
		// text, a transparent background and 7-unit padding. Callers set the input type and attach
		// the field.
		ClearEditText et = new ClearEditText(mActivity);
		et.setViewStates(userPlugin.getResourceManager().getDrawable("dgc_edit_clear.png"),
				userPlugin.getResourceManager().getDrawable("dgc_edit_clear_action.png"));

		et.setTextColor(Color.parseColor("#000000"));
		et.setSingleLine(true);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		et.setPadding(uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7));
		return et;
	}
}
