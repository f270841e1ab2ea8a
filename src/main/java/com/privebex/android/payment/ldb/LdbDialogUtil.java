/*
 * Builds the payment dialogs for an Activity from code-made views: a looping loading spinner, a
 * success panel with a return button, and an insufficient-balance panel with a two-column grid of
 * charge methods. Each static factory creates a fresh LdbDialogUtil, whose constructor loads
 * drawable and string resources and builds the charge method list, then assembles a view tree and
 * passes it to showDialog. showDialog calls attachToDialog and sizes the window in dp by
 * orientation. Instances share three static fields: dialog, payParams and payCallback.
 * createNoMoneyDialog stores payParams and payCallback before its grid reads the discount, and the
 * plugin result handlers read payCallback later, when a payment finishes. sendPostRequest is
 * separate: it posts parameters to one of two base URLs chosen by EnvConfig.environment.
 */
package com.privebex.android.payment.ldb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.lib.config.EnvConfig;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.DisplayUtil;
import com.privebex.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Outside this class, instances come only from the static factories, because the constructor is
 * private. Each instance holds one activity, its loaded resources, and the values that one
 * dialog's views display.
 */
public final class LdbDialogUtil {

	/**
	 * Shared by every instance and by the plugin result handlers. createNoMoneyDialog replaces it,
	 * so a payment still pending reports to whichever callback was set last; while null, results
	 * reach no callback.
	 */
	static LdbPayCallback payCallback;
	/**
	 * Starts as an empty map, so the grid builders' containsKey works before any
	 * createNoMoneyDialog call. Afterwards it is the caller's own map object, assigned by
	 * reference, not copied.
	 */
	static HashMap<String, Object> payParams = new HashMap<String, Object>();

	/**
	 * Holds the Dialog most recently created by any instance. attachToDialog overwrites it, and
	 * showDialog or showDialogByRatio read it right after, so those two steps must stay in that
	 * order.
	 */
	static Dialog dialog = null;

	private static final String TAG = "ldbDialogUtil";
	/**
	 * Identifiers of the two built-in charge methods. They key iconNames and are stored in
	 * ChargeMethod.identifier, which getView uses to pick each cell's icon.
	 */
	private static final int ALIPAY_ID = 31;
	private static final int YLPAY_ID = 44;

	/**
	 * Context for every view built here, and the source of the orientation checks and dp
	 * conversions.
	 */
	Activity activity = null;
	// 读取drawable和字符串资源.
	private ResourceLoader resources = null;

	/**
	 * Maps a charge method identifier to a drawable file name. getIconDrawable substitutes a
	 * default for any identifier missing here.
	 */
	private HashMap<Integer, String> iconNames = null;

	/**
	 * Field initializers run before the constructor body, so this listener receives the instance
	 * before activity and resources are assigned. The same listener object is attached to every
	 * charge method grid this instance builds.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);

	/**
	 * Kept as the caller's text. Only createNoMoneyDialog parses it with Float.valueOf; the
	 * success panels print it as is and take its length for span indexes, so it must not be null
	 * there.
	 */
	private String balance;
	/**
	 * Amount to pay. The success text truncates it to an int, while the insufficient-balance text
	 * formats it to two decimals.
	 */
	private float price;
	/**
	 * Price minus the parsed balance, or the whole price when balance is null or negative. Only
	 * createNoMoneyDialog computes it; an instance that never ran that step keeps 0.
	 */
	float shortfall;
	List<ChargeMethod> chargeMethods = null;
	String statusText = null;
	com.privebex.lib.plugin.PluginManager pluginManager;

	/**
	 * Runs on every factory call, so each new dialog repeats the resource loading and rebuilds the
	 * icon map and the two-entry charge method list.
	 */
	private LdbDialogUtil(Activity activity) {
		// 对话框所在Activity
		this.activity = activity;

		// 读取支付模块drawable资源
		resources = new ResourceLoader(activity);
		resources.addResourceDir("privebex/payment", new String[] { "drawable" });
		resources.addResourceDir("privebex/payment/ldb", new String[] {
			"drawable"
		});
		// 加载乐逗币模块字符串资源
        resources.addResourceFiles("privebex/payment/ldb", "string", new String[] { "values.xml" });

		// Directories and the string file are registered first; the getString calls for the method
		// names come after this load.
		resources.load();

		pluginManager = com.privebex.lib.plugin.PluginManager.getInstance(activity);
		iconNames = new HashMap<Integer, String>();
		iconNames.put(ALIPAY_ID, "icon_alipay.png");
		iconNames.put(YLPAY_ID, "icon_yilian.png");

		// List order fixes grid position: the ALIPAY_ID entry is position 0 and the YLPAY_ID entry
		// is position 1.
		ChargeMethod alipay = new ChargeMethod();
		alipay.identifier = ALIPAY_ID;
		alipay.name = resources.getString("tips_alipay_text");

		ChargeMethod ylpay = new ChargeMethod();
		ylpay.identifier = YLPAY_ID;
		ylpay.name = resources.getString("tips_ylpay_text");
		chargeMethods = new ArrayList<ChargeMethod>();
		chargeMethods.add(alipay);
		chargeMethods.add(ylpay);
	}
	
	private String lookupString(String name) {
        return resources.getString(name);
    }
	
	/**
	 * Rebuilds chargeMethods the same way the constructor does, but as a new list object. An
	 * adapter already holding the old list keeps showing that old list.
	 */
	private void initChargeMethods() {
		ChargeMethod alipay = new ChargeMethod();
		alipay.identifier = ALIPAY_ID;
		alipay.name = resources.getString("tips_alipay_text");

		ChargeMethod ylpay = new ChargeMethod();
		ylpay.identifier = YLPAY_ID;
		ylpay.name = resources.getString("tips_ylpay_text");
		chargeMethods = new ArrayList<ChargeMethod>();
		chargeMethods.add(alipay);
		chargeMethods.add(ylpay);
	}

	/**
	 * 乐逗币支付确认中对话框
	 */
	public static Dialog createLoadingDialog(Activity activity) {
		// A new instance per call means resource loading and the static dialog field are redone
		// each time. Neither this method nor showDialog calls show(), so the caller must show the
		// returned Dialog.
		LdbDialogUtil dialogUtil = new LdbDialogUtil(activity);
		View contentView = dialogUtil.createLoadingView();
		// Orientation is read once: landscape gets a 400 by 300 dp window and portrait gets 320 by
		// 230 dp, both converted inside showDialog.
		boolean isLandscape = (dialogUtil.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		Dialog dialog;
		if (isLandscape) {
			dialog = dialogUtil.showDialog(activity, contentView, 400, 300);
		} else {
			dialog = dialogUtil.showDialog(activity, contentView, 320, 230);
		}
		return dialog;
	}

	/**
	 * Builds inline the same panel that createBalanceView returns: a balance line, a paid-amount
	 * line and a return button. The window is 400 by 300 dp in landscape or 320 by 260 dp in
	 * portrait. balance must be non-null, because its length sets the span boundaries.
	 */
	static public Dialog createPaySuccessDialog(Activity activity, PayDialogCallback callback, float price, String balance) {
		LdbDialogUtil dialogUtil = new LdbDialogUtil(activity);
		dialogUtil.balance = balance;
		dialogUtil.price = price;
		// Stored on the instance because the return button's listener is handed this instance, not
		// the callback itself.
		dialogUtil.callback = callback;
		
		String strcoin = dialogUtil.balance;

		// 最外层的容器，LinearLayout
		LinearLayout wrapperLayout = new LinearLayout(dialogUtil.activity);
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(dialogUtil.createTitleBar("\u4e50\u9017\u5e01\u652f\u4ed8"));
		wrapperLayout.addView(dialogUtil.createDivider());

		// 内容容器，RelativeLayout
		RelativeLayout contentLayout = new RelativeLayout(dialogUtil.activity);

		// "乐逗币余额："
		TextView labelTv = new TextView(dialogUtil.activity);
		// RelativeLayout resolves rule ids only among its own children. So id 1 needs to be unique
		// only inside labelLayout, and ids 3 and 4 only inside contentLayout.
		labelTv.setId(1);
		labelTv.setText("\u4e50\u9017\u5e01\u4f59\u989d\uff1a");
		labelTv.setGravity(Gravity.CENTER);
		labelTv.setTextColor(Color.parseColor("#666666"));
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// 包裹labelTv和逗币数量的容器
		RelativeLayout labelLayout = new RelativeLayout(dialogUtil.activity);
		labelLayout.setId(3);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		// 根据手机是横屏幕还是竖屏幕设置不同的外边框
		boolean isLandscape = (dialogUtil.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			params.leftMargin = DisplayUtil.dipToPx(dialogUtil.activity, 24);
		} else {
			params.leftMargin = DisplayUtil.dipToPx(dialogUtil.activity, 15);
		}

		labelLayout.addView(labelTv, params);

		// 余额数量 + " 乐逗币"
		TextView coins = new TextView(dialogUtil.activity);
		// For a balance of "120", numLen is 3, which marks where the suffix literal starts inside
		// info.
		String info = strcoin + " \u4e50\u9017\u5e01";
		SpannableString styledText = new SpannableString(info);

		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f08200"));
		int numLen = strcoin.length();
		// Span indexes count UTF-16 chars, so each escaped character in the suffix literal adds
		// one to its length.
		styledText.setSpan(span, 0, numLen + " \u4e50\u9017\u5e01".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText.setSpan(span, strcoin.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		coins.setText(styledText);

		coins.setGravity(Gravity.CENTER);
		coins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF 1 puts the amount directly after labelTv within labelLayout, vertically
		// centered with it.
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DisplayUtil.dipToPx(dialogUtil.activity, 5);
		labelLayout.addView(coins, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = DisplayUtil.dipToPx(dialogUtil.activity, 20);
		// labelLayout sits 20 dp below the top of contentLayout. Its id 3 is what the balance row
		// below anchors to.
		contentLayout.addView(labelLayout, params);

		RelativeLayout balanceLayout = new RelativeLayout(dialogUtil.activity);
		balanceLayout.setId(4);
		TextView balanceTv = new TextView(dialogUtil.activity);
		balanceTv.setId(3);

		// The int cast truncates toward zero: a price of 9.99 shows as 9, and -0.5 shows as 0.
		String msg = "" + (int) dialogUtil.price;
		SpannableString styledText1 = new SpannableString("\u652f\u4ed8" + msg + "\u4e2a\u4e50\u9017\u5e01\u6210\u529f");
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		// The prefix literal is two chars long. For msg "9", the middle orange span covers index 2
		// to 3, and the last gray span runs from 3 to the end.
		styledText1.setSpan(span1, 0, "\u652f\u4ed8".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#f08200"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length(), "\u652f\u4ed8".length() + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length() + msg.length(), styledText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceTv.setText(styledText1);

		balanceTv.setGravity(Gravity.CENTER);
		balanceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		balanceLayout.addView(balanceTv, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Within contentLayout, id 3 is labelLayout. balanceTv also has id 3, but it lives in
		// balanceLayout, so it does not take part in this rule.
		params.addRule(RelativeLayout.BELOW, 3);

		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(dialogUtil.activity, 40);
		} else {
			params.topMargin = DisplayUtil.dipToPx(dialogUtil.activity, 30);
		}

		contentLayout.addView(balanceLayout, params);

		Button returnToGameButton = new Button(dialogUtil.activity);
		returnToGameButton.setText("\u8fd4\u56de\u6e38\u620f");
		returnToGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		returnToGameButton.setTextColor(Color.parseColor("#ffffffff"));
		// Normal and pressed nine-patch images switch on press through the StateListDrawable built
		// by createButtonDrawable.
		returnToGameButton.setBackgroundDrawable(dialogUtil.createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(dialogUtil.activity, 45));
		// BELOW 4 anchors the 45 dp high button under balanceLayout. Its margins grow from 30 to
		// 50 dp on top and from 15 to 24 dp at the sides in landscape.
		params.addRule(RelativeLayout.BELOW, 4);
		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(dialogUtil.activity, 50);
			params.leftMargin = DisplayUtil.dipToPx(dialogUtil.activity, 24);
			params.rightMargin = DisplayUtil.dipToPx(dialogUtil.activity, 24);
		} else {
			params.topMargin = DisplayUtil.dipToPx(dialogUtil.activity, 30);
			params.leftMargin = DisplayUtil.dipToPx(dialogUtil.activity, 15);
			params.rightMargin = DisplayUtil.dipToPx(dialogUtil.activity, 15);
		}
		// The listener receives this instance, which gives it the callback field set above.
		returnToGameButton.setOnClickListener(new ReturnGameClickListener(dialogUtil));
		contentLayout.addView(returnToGameButton, params);

		wrapperLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		wrapperLayout.setBackgroundDrawable(dialogUtil.resources.getDrawable("paydialog_bg.9.png"));

		Dialog dialog = null;
		// Landscape keeps 400 by 300 dp; portrait is 260 dp high here, taller than the 230 dp
		// loading dialog, to fit the button.
		if (isLandscape) {
			dialog = dialogUtil.showDialog(activity, wrapperLayout, 400, 300);
		} else {
			dialog = dialogUtil.showDialog(activity, wrapperLayout, 320, 260);
		}
		return dialog;
	}

	/**
	 * payMap must hold a Float under "price"; a missing value fails at unboxing and another type
	 * fails at the cast. "balance" is an optional String. Both statics are set before any view is
	 * built, because the grid reads payParams and finished payments read payCallback.
	 */
	public static Dialog createNoMoneyDialog(Activity activity, HashMap<String, Object> payMap, LdbPayCallback payCallback) {
		LogUtil.debug(TAG, "PayNoMoneyDialog...");
		final LdbDialogUtil dialogUtil = new LdbDialogUtil(activity);
		LogUtil.debug(TAG, "getPayNoMoneyDialog LdbDialogUtil = " + dialogUtil);
		// payParams keeps a reference to payMap, so later changes the caller makes to that map are
		// seen by any grid built afterwards.
		payParams = payMap;
		LdbDialogUtil.payCallback = payCallback;

		dialogUtil.balance = (String) payMap.get("balance");
		dialogUtil.price = (Float) payMap.get("price");
		LogUtil.debug(TAG, "getPayNoMoneyDialog balance=" + payMap.get("balance") + ",price=" + dialogUtil.price);
		// Example: price 10.0 with balance "3.5" gives a shortfall of 6.5, shown as 6.50. Balance
		// "-2" or null gives 10.0. A balance above the price gives a negative shortfall, and text
		// Float.valueOf cannot parse throws NumberFormatException.
		if (dialogUtil.balance == null || (Float.valueOf(dialogUtil.balance)< 0)) {
		    LogUtil.debug(TAG, "getPayNoMoneyDialog balance == null or balance < 0");
		    dialogUtil.shortfall = dialogUtil.price;
		} else {
		    dialogUtil.shortfall = dialogUtil.price - Float.valueOf(dialogUtil.balance);
		}
		
		// 最外层的容器，LinearLayout
		LinearLayout wrapperLayout = new LinearLayout(dialogUtil.activity);
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(dialogUtil.createTitleBar("\u4e50\u9017\u5e01\u652f\u4ed8"));
		wrapperLayout.addView(dialogUtil.createDivider());

		String strcoin = dialogUtil.balance;
		LinearLayout nomoneylayout = new LinearLayout(dialogUtil.activity);
		nomoneylayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nomoneylayout.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitlePrice = new TextView(dialogUtil.activity);
		tvTitlePrice.setTextColor(Color.parseColor("#333333"));
		tvTitlePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		// Two-decimal formatting uses the default locale: a price of 6.5 reads 6.50 followed by
		// the unit literal.
		SpannableString tvTitlePricess = new SpannableString("\u652f\u4ed8\u91d1\u989d:" + String.format("%.2f", dialogUtil.price) + "\u5143");
		ForegroundColorSpan title1ForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
		tvTitlePricess.setSpan(title1ForegroundColorSpan, 0, "\u652f\u4ed8\u91d1\u989d:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePricess.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u652f\u4ed8\u91d1\u989d:".length(), "\u652f\u4ed8\u91d1\u989d:".length() + String.valueOf(dialogUtil.price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePricess.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u652f\u4ed8\u91d1\u989d:".length() + String.valueOf(dialogUtil.price).length(), tvTitlePricess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePrice.setText(tvTitlePricess);
		tvTitlePrice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Orientation is read after the price line is built and decides the paddings, grid margins
		// and window size that follow.
		boolean isLandscape = (dialogUtil.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			tvTitlePrice.setPadding(DisplayUtil.dipToPx(dialogUtil.activity, 24), DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 24), 0);
		} else {
			tvTitlePrice.setPadding(DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 15), 0);
		}
		TextView tvTitleBalance = new TextView(dialogUtil.activity);
		tvTitleBalance.setTextColor(Color.parseColor("#333333"));
		tvTitleBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		LogUtil.debug(TAG, "LDB price:" + dialogUtil.price + ",balance:" + strcoin);
		// The shortfall gets the same two-decimal formatting. Its length sets where the orange
		// span ends: for "6.50" the span covers the four chars after the prefix literal.
		String backLeval = String.format("%.2f", dialogUtil.shortfall);
		SpannableString spannableStringTitle1 = new SpannableString("\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a" + backLeval + "\u5143");
		ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		spannableStringTitle1.setSpan(foregroundColorSpan1, 0, "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringTitle1.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length(), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length() + backLeval.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringTitle1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length() + backLeval.length(), spannableStringTitle1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTitleBalance.setText(spannableStringTitle1);

		tvTitleBalance.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Landscape uses wider side padding (24 dp) and a larger bottom gap (30 dp) above the
		// divider than portrait (15 and 20 dp).
		if (isLandscape) {
			tvTitleBalance.setPadding(DisplayUtil.dipToPx(dialogUtil.activity, 24), DisplayUtil.dipToPx(dialogUtil.activity, 20), DisplayUtil.dipToPx(dialogUtil.activity, 24), DisplayUtil.dipToPx(dialogUtil.activity, 30));
		} else {
			tvTitleBalance.setPadding(DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 15), DisplayUtil.dipToPx(dialogUtil.activity, 20));
		}
		nomoneylayout.addView(tvTitlePrice);
		nomoneylayout.addView(tvTitleBalance);

		// divider
		nomoneylayout.addView(dialogUtil.createDivider());

		LinearLayout rootLayout = new LinearLayout(dialogUtil.activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		GridView gridView = new GridView(dialogUtil.activity);
		// The grid height is fixed at 240 dp. The side margin value also serves as the horizontal
		// spacing between the two columns, so both change together with orientation.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(dialogUtil.activity, 240));
		int margin;
		if (isLandscape) {
			margin = DisplayUtil.dipToPx(dialogUtil.activity, 40);
			params.setMargins(margin, DisplayUtil.dipToPx(dialogUtil.activity, 28), margin, 0);
		} else {
			margin = DisplayUtil.dipToPx(dialogUtil.activity, 15);
			params.setMargins(margin, DisplayUtil.dipToPx(dialogUtil.activity, 23), margin, 0);
		}
		gridView.setPadding(0, 0, 0, 0);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(margin);
		gridView.setVerticalSpacing(DisplayUtil.dipToPx(dialogUtil.activity, 12));

		// Defaults to "0", which the adapter treats as no badge. Only key "132" of the optional
		// nested map is consulted. The unchecked casts mean a non-HashMap under "discount", or a
		// non-String under "132", throws ClassCastException here.
		String discount = "0";
		if (payParams.containsKey("discount")) {
			HashMap<String, String> dgcMap = (HashMap<String, String>) payParams.get("discount");
			if (dgcMap != null && dgcMap.containsKey("132")) {
				discount = dgcMap.get("132");
			}
		}
		// dialogUtil.new binds the adapter to this instance, whose resources, isLandscape, toPx
		// and getIconDrawable its getView calls.
		gridView.setAdapter(dialogUtil.new ChargeMethodAdapter(dialogUtil.activity, dialogUtil.chargeMethods, discount));
		gridView.setOnItemClickListener(dialogUtil.itemClickListener);
		// A transparent selector hides the default tap highlight; each cell draws its own
		// pay_item_bg background instead.
		gridView.setSelector(new ColorDrawable(0));
		rootLayout.addView(gridView);
		nomoneylayout.addView(rootLayout);
		LogUtil.debug(TAG, "createLebipayContent = " + nomoneylayout);

		wrapperLayout.addView(nomoneylayout);
		wrapperLayout.setBackgroundDrawable(dialogUtil.resources.getDrawable("paydialog_bg.9.png"));
		LogUtil.debug(TAG, "getPayNoMoneyDialog nomoneylayout = " + wrapperLayout);
		Dialog dialog;
		// Landscape stays 400 by 300 dp; portrait grows to 280 dp high for the price lines and the
		// grid.
		if (isLandscape) {
			dialog = dialogUtil.showDialog(activity, wrapperLayout, 400, 300);
		} else {
			dialog = dialogUtil.showDialog(activity, wrapperLayout, 320, 280);
		}
		return dialog;
	}
	
	/**
	 * 显示对话框Dialog
	 * @param width 单位dp
	 * @param height 单位dp
	 */
	private Dialog showDialog(Activity act, View view, int width, int height) {
        // The Dialog is created on act, but width and height are given in dp and converted against
        // this instance's activity through DisplayUtil.dipToPx.
        attachToDialog(act, view);
        
        // Reads the attributes of the Dialog that attachToDialog just stored. setAttributes below
        // applies the new size together with the dim-behind flag.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = DisplayUtil.dipToPx(activity, height);
        params.width = DisplayUtil.dipToPx(activity, width);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
	
	/**
	 * 显示对话框Dialog
	 * @param widthRatio 屏幕宽度比例(0~1)
	 * @param heightRatio 屏幕高度比例(0~1)
	 */
    private Dialog showDialogByRatio(Activity act, View view, float widthRatio, float heightRatio) {
        attachToDialog(act, view);
        
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 设置窗口高度和宽度
        Display d = act.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        params.height = (int) (d.getHeight() * heightRatio);
        params.width = (int) (d.getWidth() * widthRatio);
        // 设置背景变暗程度
        params.dimAmount = 0.8f;
        
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
    
    /**
     * Creates a new Dialog and stores it in the static field, replacing any earlier reference
     * without dismissing that dialog. requestWindowFeature comes before setContentView, because
     * Android rejects feature requests after content is added.
     */
    private void attachToDialog(Activity act, View view) {
        dialog = new Dialog(act);
        // A partly transparent black window background shows around the panel's own nine-patch
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#57000000")));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(view);
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Supplied by the caller of createPaySuccessDialog and stored per instance in callback.
     */
    public interface PayDialogCallback {
        
        void onReturnToGame();
        
        void onConfirm();
        
    }
    
    PayDialogCallback callback = null;
	
	/**
	 * Reads the configuration on each call, so views built after a rotation get the new
	 * orientation's sizes.
	 */
	private boolean isLandscape() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Shorthand for DisplayUtil.dipToPx on this instance's activity; ChargeMethodAdapter uses it
	 * for cell sizes.
	 */
	private int toPx(float dp) {
		return DisplayUtil.dipToPx(activity, dp);
	}
	
	/**
	 * 乐逗币支付确认中对话框
	 */
	private View createLoadingView() {

		// 最外层的容器，LinearLayout
		LinearLayout wrapperLayout = new LinearLayout(activity);
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(createTitleBar("\u4e50\u9017\u5e01\u652f\u4ed8"));

		wrapperLayout.addView(createDivider());

		// 自定义加载进度条
		ProgressBar progressBar = new ProgressBar(activity);
		// Twelve frames of 100 ms each loop every 1.2 seconds, because setOneShot is false. The
		// animation is the ProgressBar's background, and both of its own drawables are set
		// transparent, so only these frames show.
		AnimationDrawable ast = new AnimationDrawable();
		ast.addFrame(resources.getDrawable("load_01.png"), 100);
		ast.addFrame(resources.getDrawable("load_02.png"), 100);
		ast.addFrame(resources.getDrawable("load_03.png"), 100);
		ast.addFrame(resources.getDrawable("load_04.png"), 100);
		ast.addFrame(resources.getDrawable("load_05.png"), 100);
		ast.addFrame(resources.getDrawable("load_06.png"), 100);
		ast.addFrame(resources.getDrawable("load_07.png"), 100);
		ast.addFrame(resources.getDrawable("load_08.png"), 100);
		ast.addFrame(resources.getDrawable("load_09.png"), 100);
		ast.addFrame(resources.getDrawable("load_10.png"), 100);
		ast.addFrame(resources.getDrawable("load_11.png"), 100);
		ast.addFrame(resources.getDrawable("load_12.png"), 100);
		ast.setOneShot(false);
		progressBar.setBackgroundDrawable(ast);
		ast.start();
		progressBar.setProgressDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		progressBar.setIndeterminateDrawable(new ColorDrawable(Color.parseColor("#00000000")));

		RelativeLayout relativeLayout = new RelativeLayout(activity);

		// 加载图标和"支付确认中..."的tv的容器
		RelativeLayout progerssLayout = new RelativeLayout(activity);

		// 添加progressBar到layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(activity, 16), DisplayUtil.dipToPx(activity, 16));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Id 1 lets the text below use RIGHT_OF 1 inside progerssLayout.
		progressBar.setId(1);
		progerssLayout.addView(progressBar, params);

		// "支付确认中..."的tv
		TextView textView = new TextView(activity);
		textView.setText("\u652f\u4ed8\u786e\u8ba4\u4e2d...");
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor("#ff333333"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DisplayUtil.dipToPx(activity, 5);
		progerssLayout.addView(textView, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The bottom margin lifts the centered spinner-and-text group 15 dp above the exact center
		// of the area below the title.
		params.bottomMargin = DisplayUtil.dipToPx(activity, 15);
		relativeLayout.addView(progerssLayout, params);

		wrapperLayout.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		wrapperLayout.setBackgroundDrawable(resources.getDrawable("paydialog_bg.9.png"));

		return wrapperLayout;
	}

	/*
	 * 乐逗币余额不足对话框
	 */
	private View createNoMoneyView() {
		// Uses the same wrapper as createNoMoneyDialog, but the content comes from
		// createNoMoneyContentView. That method relies on price and shortfall already being set on
		// this instance and on payParams being set statically.
		View nomoneylayout = null;
		// 最外层的容器，LinearLayout
		LinearLayout wrapperLayout = new LinearLayout(activity);
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(createTitleBar("\u4e50\u9017\u5e01\u652f\u4ed8"));
		wrapperLayout.addView(createDivider());
		
		nomoneylayout = createNoMoneyContentView(balance);

		wrapperLayout.addView(nomoneylayout);
		wrapperLayout.setBackgroundDrawable(resources.getDrawable("paydialog_bg.9.png"));
		return wrapperLayout;
	}
	
	/**
	 * Instance-method version of the content that createNoMoneyDialog builds inline: price line,
	 * shortfall line, divider and the two-column grid. strcoin is only logged. The shortfall text
	 * comes from the field, so an instance whose shortfall was never computed shows 0.00.
	 */
	private View createNoMoneyContentView(String strcoin) {
		View nomoneylayout = null;
		LinearLayout nomoney = new LinearLayout(activity);
		nomoneylayout = nomoney;
		nomoney.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nomoney.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitlePrice = new TextView(activity);
		tvTitlePrice.setTextColor(Color.parseColor("#333333"));
		tvTitlePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		SpannableString tvTitlePricess = new SpannableString("\u652f\u4ed8\u91d1\u989d:" + String.format("%.2f", price) + "\u5143");
		ForegroundColorSpan title1ForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
		tvTitlePricess.setSpan(title1ForegroundColorSpan, 0, "\u652f\u4ed8\u91d1\u989d:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePricess.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u652f\u4ed8\u91d1\u989d:".length(), "\u652f\u4ed8\u91d1\u989d:".length() + String.valueOf(price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePricess.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u652f\u4ed8\u91d1\u989d:".length() + String.valueOf(price).length(), tvTitlePricess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitlePrice.setText(tvTitlePricess);
		tvTitlePrice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		boolean isLandscape = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			tvTitlePrice.setPadding(DisplayUtil.dipToPx(activity, 24), DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 24), 0);
		} else {
			tvTitlePrice.setPadding(DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 15), 0);
		}
		TextView tvTitleBalance = new TextView(activity);
		tvTitleBalance.setTextColor(Color.parseColor("#333333"));
		tvTitleBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		LogUtil.debug(TAG, "LDB price:" + price + ",balance:" + strcoin);
		// With price 10.0 and shortfall 6.5, the text holds 6.50; only that part is orange.
		String backLeval = String.format("%.2f", shortfall);
		SpannableString spannableStringTitle1 = new SpannableString("\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a" + backLeval + "\u5143");
		ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		spannableStringTitle1.setSpan(foregroundColorSpan1, 0, "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringTitle1.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length(), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length() + backLeval.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringTitle1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), "\u4f59\u989d\u4e0d\u8db3,\u8fd8\u9700\u5145\u503c\uff1a".length() + backLeval.length(), spannableStringTitle1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTitleBalance.setText(spannableStringTitle1);

		tvTitleBalance.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (isLandscape) {
			tvTitleBalance.setPadding(DisplayUtil.dipToPx(activity, 24), DisplayUtil.dipToPx(activity, 20), DisplayUtil.dipToPx(activity, 24), DisplayUtil.dipToPx(activity, 30));
		} else {
			tvTitleBalance.setPadding(DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 15), DisplayUtil.dipToPx(activity, 20));
		}
		nomoney.addView(tvTitlePrice);
		nomoney.addView(tvTitleBalance);

		// divider
		nomoney.addView(createDivider());

		LinearLayout rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		GridView gridView = new GridView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 240));
		int margin;
		if (isLandscape) {
			margin = DisplayUtil.dipToPx(activity, 40);
			params.setMargins(margin, DisplayUtil.dipToPx(activity, 28), margin, 0);
		} else {
			margin = DisplayUtil.dipToPx(activity, 15);
			params.setMargins(margin, DisplayUtil.dipToPx(activity, 23), margin, 0);
		}
		gridView.setPadding(0, 0, 0, 0);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(margin);
		gridView.setVerticalSpacing(DisplayUtil.dipToPx(activity, 12));
		// Reads the static payParams at build time. Before any createNoMoneyDialog call it is the
		// initial empty map, so discount stays "0" and no badge appears.
		String discount = "0";
		if (payParams.containsKey("discount")) {
			HashMap<String, String> dgcMap = (HashMap<String, String>) payParams.get("discount");
			if (dgcMap != null && dgcMap.containsKey("132")) {
				discount = dgcMap.get("132");
			}
		}
		gridView.setAdapter(new ChargeMethodAdapter(activity, chargeMethods, discount));
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setSelector(new ColorDrawable(0));
		rootLayout.addView(gridView);
		nomoney.addView(rootLayout);
		LogUtil.debug(TAG, "createLebipayContent = " + nomoney);
		return nomoneylayout;
	}
	
	// 乐逗币余额面板
	private View createBalanceView(String strcoin) {

		// Returns a finished success panel (title bar, divider, balance line, paid-amount line and
		// return button on the dialog background) without creating a Dialog. strcoin must be
		// non-null because its length sets the span indexes.
		LinearLayout wrapperLayout = new LinearLayout(activity);
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.addView(createTitleBar("\u4e50\u9017\u5e01\u652f\u4ed8"));
		wrapperLayout.addView(createDivider());

		// 内容容器，RelativeLayout
		RelativeLayout contentLayout = new RelativeLayout(activity);

		// "乐逗币余额："
		TextView labelTv = new TextView(activity);
		labelTv.setId(1);
		labelTv.setText("\u4e50\u9017\u5e01\u4f59\u989d\uff1a");
		labelTv.setGravity(Gravity.CENTER);
		labelTv.setTextColor(Color.parseColor("#666666"));
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// 包裹labelTv和逗币数量的容器
		RelativeLayout labelLayout = new RelativeLayout(activity);
		labelLayout.setId(3);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		// 根据手机是横屏幕还是竖屏幕设置不同的外边框
		boolean isLandscape = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			params.leftMargin = DisplayUtil.dipToPx(activity, 24);
		} else {
			params.leftMargin = DisplayUtil.dipToPx(activity, 15);
		}

		labelLayout.addView(labelTv, params);

		// 余额数量 + " 乐逗币"
		TextView coins = new TextView(activity);
		String info = strcoin + " \u4e50\u9017\u5e01";
		SpannableString styledText = new SpannableString(info);

		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f08200"));
		// numLen splits the text where the suffix begins: for "45" it is 2.
		int numLen = strcoin.length();
		styledText.setSpan(span, 0, numLen + " \u4e50\u9017\u5e01".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText.setSpan(span, strcoin.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		coins.setText(styledText);

		coins.setGravity(Gravity.CENTER);
		coins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DisplayUtil.dipToPx(activity, 5);
		labelLayout.addView(coins, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = DisplayUtil.dipToPx(activity, 20);
		contentLayout.addView(labelLayout, params);

		RelativeLayout balanceLayout = new RelativeLayout(activity);
		balanceLayout.setId(4);
		TextView balanceTv = new TextView(activity);
		balanceTv.setId(3);

		// The paid amount uses the instance price with the int cast, so 12.7 shows as 12.
		String msg = "" + (int) price;
		SpannableString styledText1 = new SpannableString("\u652f\u4ed8" + msg + "\u4e2a\u4e50\u9017\u5e01\u6210\u529f");
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText1.setSpan(span1, 0, "\u652f\u4ed8".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#f08200"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length(), "\u652f\u4ed8".length() + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length() + msg.length(), styledText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceTv.setText(styledText1);

		balanceTv.setGravity(Gravity.CENTER);
		balanceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		balanceLayout.addView(balanceTv, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Here too, 3 resolves to labelLayout among contentLayout's children, not to balanceTv
		// nested in balanceLayout.
		params.addRule(RelativeLayout.BELOW, 3);

		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(activity, 40);
		} else {
			params.topMargin = DisplayUtil.dipToPx(activity, 30);
		}

		contentLayout.addView(balanceLayout, params);

		Button returnToGameButton = new Button(activity);
		returnToGameButton.setText("\u8fd4\u56de\u6e38\u620f");
		returnToGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		returnToGameButton.setTextColor(Color.parseColor("#ffffffff"));
		returnToGameButton.setBackgroundDrawable(createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 45));
		params.addRule(RelativeLayout.BELOW, 4);
		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(activity, 50);
			params.leftMargin = DisplayUtil.dipToPx(activity, 24);
			params.rightMargin = DisplayUtil.dipToPx(activity, 24);
		} else {
			params.topMargin = DisplayUtil.dipToPx(activity, 30);
			params.leftMargin = DisplayUtil.dipToPx(activity, 15);
			params.rightMargin = DisplayUtil.dipToPx(activity, 15);
		}
		// LdbDialogUtil.this is simply this instance, giving the listener access to its callback
		// field.
		returnToGameButton.setOnClickListener(new ReturnGameClickListener(LdbDialogUtil.this));
		contentLayout.addView(returnToGameButton, params);

		wrapperLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The wrapper carries the nine-patch background; the dialog window itself only gets the
		// translucent color set in attachToDialog.
		wrapperLayout.setBackgroundDrawable(resources.getDrawable("paydialog_bg.9.png"));

		return wrapperLayout;
	}

	// 创建乐逗币余额面板
	private View createBalancePanel(String strcoin) {

		// 内容容器，RelativeLayout
		RelativeLayout contentLayout = new RelativeLayout(activity);

		// "乐逗币余额："
		TextView labelTv = new TextView(activity);
		// createBalancePanel returns only the content RelativeLayout of createBalanceView, with no
		// title bar, divider or background, so whoever places it supplies those.
		labelTv.setId(1);
		labelTv.setText("\u4e50\u9017\u5e01\u4f59\u989d\uff1a");
		labelTv.setGravity(Gravity.CENTER);
		labelTv.setTextColor(Color.parseColor("#666666"));
		labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// 包裹labelTv和逗币数量的容器
		RelativeLayout labelLayout = new RelativeLayout(activity);
		labelLayout.setId(3);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		// 根据手机是横屏幕还是竖屏幕设置不同的外边框
		boolean isLandscape = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			params.leftMargin = DisplayUtil.dipToPx(activity, 24);
		} else {
			params.leftMargin = DisplayUtil.dipToPx(activity, 15);
		}

		labelLayout.addView(labelTv, params);

		// 余额数量 + " 乐逗币"
		TextView coins = new TextView(activity);
		String info = strcoin + " \u4e50\u9017\u5e01";
		SpannableString styledText = new SpannableString(info);

		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f08200"));
		int numLen = strcoin.length();
		styledText.setSpan(span, 0, numLen + " \u4e50\u9017\u5e01".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText.setSpan(span, strcoin.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		coins.setText(styledText);

		coins.setGravity(Gravity.CENTER);
		coins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DisplayUtil.dipToPx(activity, 5);
		labelLayout.addView(coins, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = DisplayUtil.dipToPx(activity, 20);
		contentLayout.addView(labelLayout, params);

		RelativeLayout balanceLayout = new RelativeLayout(activity);
		balanceLayout.setId(4);
		TextView balanceTv = new TextView(activity);
		balanceTv.setId(3);

		// The same int truncation as the other success panels: a price of 3.99 reads 3.
		String msg = "" + (int) price;
		SpannableString styledText1 = new SpannableString("\u652f\u4ed8" + msg + "\u4e2a\u4e50\u9017\u5e01\u6210\u529f");
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText1.setSpan(span1, 0, "\u652f\u4ed8".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#f08200"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length(), "\u652f\u4ed8".length() + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		styledText1.setSpan(span1, "\u652f\u4ed8".length() + msg.length(), styledText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceTv.setText(styledText1);

		balanceTv.setGravity(Gravity.CENTER);
		balanceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		balanceLayout.addView(balanceTv, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, 3);

		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(activity, 40);
		} else {
			params.topMargin = DisplayUtil.dipToPx(activity, 30);
		}

		contentLayout.addView(balanceLayout, params);

		Button returnToGameButton = new Button(activity);
		returnToGameButton.setText("\u8fd4\u56de\u6e38\u620f");
		returnToGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		returnToGameButton.setTextColor(Color.parseColor("#ffffffff"));
		returnToGameButton.setBackgroundDrawable(createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 45));
		params.addRule(RelativeLayout.BELOW, 4);
		if (isLandscape) {
			params.topMargin = DisplayUtil.dipToPx(activity, 50);
			params.leftMargin = DisplayUtil.dipToPx(activity, 24);
			params.rightMargin = DisplayUtil.dipToPx(activity, 24);
		} else {
			params.topMargin = DisplayUtil.dipToPx(activity, 30);
			params.leftMargin = DisplayUtil.dipToPx(activity, 15);
			params.rightMargin = DisplayUtil.dipToPx(activity, 15);
		}
		// Each panel built here gets its own listener object bound to this instance.
		returnToGameButton.setOnClickListener(new ReturnGameClickListener(LdbDialogUtil.this));
		contentLayout.addView(returnToGameButton, params);

		return contentLayout;
	}
	
	/**
	 * Replaces the map with a new one that holds only the two built-in ids, so entries added to
	 * the old map are dropped.
	 */
	private void resetIconMap() {
		iconNames = new HashMap<Integer, String>();
		iconNames.put(ALIPAY_ID, "icon_alipay.png");
		iconNames.put(YLPAY_ID, "icon_yilian.png");
	}
	
	/**
	 * Posts params to a base URL followed by postFix. When params is null or empty, nothing is
	 * sent and callback is never invoked.
	 */
	public static void sendPostRequest(HashMap<String, Object> params,final String postFix, com.privebex.lib.internal.HttpCallback callback) { 
	    String baseUrlSand = "https://pay-sandbox.example/";
	    String baseUrlOnline = "https://pay.example/";
	    
	    // 环境3、4使用测试服务器
	    String url;
	    // EnvConfig.environment 3 or 4 selects baseUrlSand; every other value selects
	    // baseUrlOnline.
	    if (EnvConfig.environment == 3 || EnvConfig.environment == 4) {
	        url = baseUrlSand + postFix;
	    } else {
	        url = baseUrlOnline + postFix;
	    }
	    
	    if (params != null && !params.isEmpty() && params.size() > 0)
	    com.privebex.lib.internal.HttpRequester.request("POST", url, params, 0, null, callback);
    }
	
	/**
	 * Builds the same grid as the no-money content, wrapped in its own LinearLayout. It reads
	 * payParams when called, so the discount badge appears only if a map with key "132" under
	 * "discount" is stored by then.
	 */
	private LinearLayout createChargeMethodGrid() {
		LinearLayout wrapperLayout = new LinearLayout(activity);
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		wrapperLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		GridView gridView = new GridView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 240));
		int margin;
		if (isLandscape()) {
			margin = DisplayUtil.dipToPx(activity, 40);
			params.setMargins(margin, DisplayUtil.dipToPx(activity, 28), margin, 0);
		} else {
			margin = DisplayUtil.dipToPx(activity, 15);
			params.setMargins(margin, DisplayUtil.dipToPx(activity, 23), margin, 0);
		}
		gridView.setPadding(0, 0, 0, 0);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(margin); 
		gridView.setVerticalSpacing(DisplayUtil.dipToPx(activity, 12));
		
		String discount = "0";
		if (payParams.containsKey("discount")) {
			HashMap<String, String> dgcMap = (HashMap<String, String>) payParams.get("discount");
			if (dgcMap != null && dgcMap.containsKey("132")) {
				discount = dgcMap.get("132");
            }
        }
        
        gridView.setAdapter(new ChargeMethodAdapter(activity, chargeMethods, discount));
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setSelector(new ColorDrawable(0));
        wrapperLayout.addView(gridView);
        
        return wrapperLayout;
	}

	/**
	 * Identifiers missing from iconNames fall back to icon_card.png; for example, identifier 7
	 * gets that default.
	 */
	private Drawable getIconDrawable(Integer id) {
        String fileName = iconNames.get(id);
        if (fileName == null) {
            fileName = "icon_card.png";
        }
        
        return resources.getDrawable(fileName);
    }
	
	/**
	 * Builds a 52 dp high bar. The 30 by 30 dp back image sits at the bottom left 10 dp above the
	 * edge, and the title is centered 14 dp above the edge. The back image's click listener
	 * receives this instance.
	 */
	private View createTitleBar(String title) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setPadding(DisplayUtil.dipToPx(activity, 15), 0, DisplayUtil.dipToPx(activity, 15), 0);
        ImageView backLeft = new ImageView(activity);
        backLeft.setImageDrawable(createButtonDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));

        TextView tv = new TextView(activity);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(Color.parseColor("#666666"));

        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 52)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(activity, 30), DisplayUtil.dipToPx(activity, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, DisplayUtil.dipToPx(activity, 10));
        layout.addView(backLeft, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, DisplayUtil.dipToPx(activity, 14));
        layout.addView(tv, params);

        backLeft.setOnClickListener(new TitleBackClickListener(this));
        return layout;
    }
	
	/**
	 * A 1 dp line stretched across its parent, with 24 dp side margins in landscape or 12 dp in
	 * portrait. Every caller adds it to a LinearLayout, which matches its
	 * LinearLayout.LayoutParams.
	 */
	private View createDivider() {
        View divider = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 1));
        int margin;
        if (isLandscape()) {
            margin = DisplayUtil.dipToPx(activity, 24);
        } else {
            margin = DisplayUtil.dipToPx(activity, 12);
        }
        params.setMargins(margin, 0, margin, 0);
        divider.setLayoutParams(params);
        divider.setBackgroundDrawable(resources.getDrawable("top_line.9.png"));
        return divider;
    }
	
	/**
	 * StateListDrawable uses the first state set the view's state matches, so the pressed entry
	 * must come before the plain enabled one. The empty set added last catches disabled views and
	 * shows the normal image.
	 */
	private StateListDrawable createButtonDrawable(String normal, String down) {
        StateListDrawable d = new StateListDrawable();
        Drawable normalD = resources.getDrawable(normal);
        Drawable downD = resources.getDrawable(down);
        d.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, downD);
        d.addState(new int[] { android.R.attr.state_enabled }, normalD);
        d.addState(new int[] {}, normalD);
        return d;
    }
	
	/**
     * 创建旋转的Spinner样式
     */
    private View createSpinnerView() {
        // 自定义加载进度条
        ProgressBar progressBar = new ProgressBar(activity);
        // The same twelve-frame spinner and label as createLoadingView, returned as a bare
        // RelativeLayout with no title bar or background.
        AnimationDrawable ast = new AnimationDrawable();
        ast.addFrame(resources.getDrawable("load_01.png"), 100);
        ast.addFrame(resources.getDrawable("load_02.png"), 100);
        ast.addFrame(resources.getDrawable("load_03.png"), 100);
        ast.addFrame(resources.getDrawable("load_04.png"), 100);
        ast.addFrame(resources.getDrawable("load_05.png"), 100);
        ast.addFrame(resources.getDrawable("load_06.png"), 100);
        ast.addFrame(resources.getDrawable("load_07.png"), 100);
        ast.addFrame(resources.getDrawable("load_08.png"), 100);
        ast.addFrame(resources.getDrawable("load_09.png"), 100);
        ast.addFrame(resources.getDrawable("load_10.png"), 100);
        ast.addFrame(resources.getDrawable("load_11.png"), 100);
        ast.addFrame(resources.getDrawable("load_12.png"), 100);
        ast.setOneShot(false);
        progressBar.setBackgroundDrawable(ast);
        ast.start();
        progressBar.setProgressDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        progressBar.setIndeterminateDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        
        RelativeLayout relativeLayout = new RelativeLayout(activity);

        // 加载图标和"支付确认中..."的tv的容器
        RelativeLayout progerssLayout = new RelativeLayout(activity);

        // 添加progressBar到layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(activity, 16), DisplayUtil.dipToPx(activity, 16));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setId(1);
        progerssLayout.addView(progressBar, params);

        // "支付确认中..."的tv
        TextView textView = new TextView(activity);
        textView.setText("\u652f\u4ed8\u786e\u8ba4\u4e2d...");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ff333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DisplayUtil.dipToPx(activity, 5);
        progerssLayout.addView(textView, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.bottomMargin = DisplayUtil.dipToPx(activity, 15);
        relativeLayout.addView(progerssLayout, params);
        
        return relativeLayout;
    }
	
	/**
	 * A non-static inner class, so each ChargeMethod keeps a reference to the LdbDialogUtil that
	 * created it. In the grid, identifier picks the icon and name becomes the label.
	 */
	class ChargeMethod extends com.privebex.lib.internal.BaseModel {
	    
	    public int identifier;
	    
	    public String name;
	    
	    public float[] list_values;
	    
	    public float[] support_values;
	    
	    public float default_value;
	    
	    public float max_value;
	    
	    public String flag;
	    
	    // flag为十六进制字符串
	    private long parseFlagValue() {
	        // A null or empty flag gives 0. Otherwise the text is read as hexadecimal, so "ff"
	        // gives 255 and "1A" gives 26. Non-hex text or a value above Long.MAX_VALUE throws
	        // NumberFormatException.
	        if (TextUtils.isEmpty(flag)) {
	            return 0;
	        } else {
	            return Long.parseLong(flag, 16);
	        }
	    }
	}
	
	/**
	 * Holds the list it was given, not a copy. getView relies on the enclosing instance for
	 * resources, isLandscape, toPx and getIconDrawable.
	 */
	final class ChargeMethodAdapter extends BaseAdapter {

		private Context context = null;

		private List<ChargeMethod> items = null;

		private String discount;

		public ChargeMethodAdapter(Context context, List<ChargeMethod> items, String discount) {
			this.context = context;
			this.items = items;
			this.discount = discount;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the item id, since the charge methods carry no separate row
			// id.
			return position;
		}

		/**
		 * A cell is built only when convertView is null; recycled cells reuse the ViewHolder from
		 * the tag and get just their icon and label rebound. The badge is built once per new cell,
		 * which stays correct because discount is fixed for the adapter's lifetime.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			int smallIconSize;
			if (convertView == null) {
				holder = new ViewHolder();
				LinearLayout itemLayout = new LinearLayout(context);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				
				// The badge side is a third of 140 dp in pixels, using integer division: 280 px
				// gives 93.
				smallIconSize = DisplayUtil.dipToPx(context, 140) / 3;

				// Landscape cells are fixed at 140 by 68 dp; portrait cells fill the column width
				// at 68 dp high.
				if (isLandscape()) {
					itemLayout.setLayoutParams(new AbsListView.LayoutParams(toPx(140), toPx(68)));
				} else {
					itemLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, toPx(68)));
				}

				holder.icon = new ImageView(context);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(30));
				iconParams.setMargins(0, toPx(8), 0, toPx(4));
				holder.icon.setLayoutParams(iconParams);

				holder.label = new TextView(context);
				holder.label.setTextColor(Color.parseColor("#333333"));
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				holder.label.setGravity(Gravity.CENTER);

				itemLayout.addView(holder.icon);
				itemLayout.addView(holder.label);

				itemLayout.setTag(holder);
				// Each cell draws its own background, which is why the grid's selector is
				// transparent.
				itemLayout.setBackgroundDrawable(resources.getDrawable("pay_item_bg.9.png"));
				RelativeLayout wrapperLayout = new RelativeLayout(context);
				wrapperLayout.addView(itemLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
				// 有赠送比例时在右上角显示角标
				if (!TextUtils.isEmpty(discount) && !"0".equals(discount)) {
				    // The badge is pinned to the top right corner of the wrapper and drawn over
				    // itemLayout, because it is added after it.
				    FrameLayout dgc = new FrameLayout(context);
				    dgc.setBackgroundDrawable(resources.getDrawable("dgc_mark.png"));
				    RelativeLayout.LayoutParams params;
				    params = new RelativeLayout.LayoutParams(smallIconSize, smallIconSize);
				    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                wrapperLayout.addView(dgc, params);
                    
	                RotateTextView dgcLable = new RotateTextView(context, 45);
	                dgcLable.setPadding(DisplayUtil.dipToPx(context, 2), DisplayUtil.dipToPx(context, 5), 0, 0);
	                dgcLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
	                dgcLable.setTextColor(Color.parseColor("#ffffff"));
				    
	                // A discount of up to three chars appears in the percent text: "15" builds a
	                // label ending in "15%". Four or more chars switch to the fixed short literal.
	                if (discount.length() > 3) {
	                    dgcLable.setText("\u4f18\u60e0");
	                } else {
	                    dgcLable.setText("\u8d60\u9001" + discount + "%");
	                }
	                
	                // The label box is 2 dp smaller than the badge in each direction and centered
	                // within it.
	                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(smallIconSize - DisplayUtil.dipToPx(context, 2),
	                        smallIconSize - DisplayUtil.dipToPx(context, 2));
	                layoutParams.gravity = Gravity.CENTER;
	                
	                dgc.addView(dgcLable, layoutParams);
				}
                
				// The tag is set on the wrapper as well, because the wrapper is what becomes
				// convertView and what getTag is read from on reuse.
				wrapperLayout.setTag(holder);
				convertView = wrapperLayout;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChargeMethod mod = items.get(position);
			// mod.identifier is autoboxed to Integer for the iconNames lookup inside
			// getIconDrawable.
			holder.icon.setImageDrawable(getIconDrawable(mod.identifier));
			holder.label.setText(mod.name);
			// This extra log line is written only when EnvConfig.debug is set, on top of the
			// LogUtil output elsewhere.
			if (EnvConfig.debug) {
			    Log.i("ldbDialogUtil", "method.identifier=" + mod.identifier + ",method.name=" + mod.name);
			}

			return convertView;
		}

		final class ViewHolder {

			public ImageView icon;

			public TextView label;
		}
	}
	
	/**
	 * Hands params to the plugin. The anonymous handler matches LdbDialogUtil$5: it reads the
	 * static payCallback when the result arrives and reports OK as success and any other status as
	 * failure.
	 */
	private void payWithAlipay(AbstractPaymentPlugin plugin, HashMap<String, Object> params) {
		plugin.pay(params, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {
				Status status = result.getStatus();
				String msg = result.getMessage();
				LogUtil.debug(TAG, "LDB alipay onHandlePluginResult status=" + status + ",msg=" + msg);
				if (status == Status.OK) {
					LogUtil.debug(TAG, "LDB from alipay OK");
					if (payCallback != null) {
						payCallback.onPaySuccess();
					}
				} else {
					LogUtil.debug(TAG, "LDB from alipay ERROR");
					if (payCallback != null) {
						payCallback.onPayFailed(result);
					}
				}
			}
		});
	}

	/**
	 * Hands params to the plugin. The handler matches LdbDialogUtil$6, which differs from
	 * payWithAlipay only by skipping the first status log.
	 */
	private void payWithYlpay(AbstractPaymentPlugin plugin, HashMap<String, Object> params) {
		plugin.pay(params, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {
				Status status = result.getStatus();
				String msg = result.getMessage();
				if (status == Status.OK) {
					LogUtil.debug(TAG, "LDB from ylpay OK");
					if (payCallback != null) {
						payCallback.onPaySuccess();
					}
				} else {
					LogUtil.debug(TAG, "LDB from ylpay ERROR");
					if (payCallback != null) {
						payCallback.onPayFailed(result);
					}
				}
			}
		});
	}

}
