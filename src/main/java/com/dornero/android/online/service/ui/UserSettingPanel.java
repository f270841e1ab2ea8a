/*
 * Builds a settings panel in code, with a header and close button, an account bar, a row of icon
 * buttons, a common-questions row and a footer with a tappable phone number. The constructor
 * computes sizes that depend on orientation, then calls initHead, initContent and initBottom in
 * that order. Button clicks open lazily created dialogs, dispatch a forum message, or start the
 * accelerate flow. The accelerate flow resolves a redirect on a background thread, checks for an
 * already downloaded package, and posts to the main looper to ask the user before handing the
 * download to a shared DownloadManagerUtil. Help content is cached in private files together with
 * its version and fetch time, and it is fetched again once it is more than seven days old.
 */
package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.MessageDispatcher;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.s1.lib.utils.Utils;
import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.dornero.android.online.service.utils.AccelerateUtil;
import com.dornero.android.online.service.utils.DownloadManagerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * The Context passed to the constructor must be an Activity, because the constructor casts it and
 * the close button and forum button use it as one.
 */
public class UserSettingPanel extends RelativeLayout {

	// 页面布局Id
	private final static int ID_HEAD = 235777;
	/**
	 * These ids, together with 1576 and 1577 in initButtonGroup, anchor the RelativeLayout rules,
	 * so they must stay distinct from each other.
	 */
	private final static int ID_CONTENT = 235778;
	private final static int ID_ACCOUNT_BAR = 3772449;
	private final static int ID_BOTTOM = 235779;

	/**
	 * This field is static and reassigned by every constructor. The static
	 * getStateDrawable(String, String) reads it, so a panel must be constructed before that method
	 * is called.
	 */
	private static OnlineServicePlugin mOnlineServicePlugin;

	private RelativeLayout accountBar;

	// button间隔
	private int left_right_margin;
	// text距icon的间隔
	private int text_top_margin;
	// 一级按钮图标宽高
	private int icon_width_height;
	/**
	 * Subtracted from left_right_margin to indent the footer phone row less than the buttons:
	 * landscape gives 33 - 12 = 21 and portrait gives 22 - 8 = 14, before fitToImage scales it.
	 */
	private int dif_distance;
	// 字体大小
	private int test_size;
	private int buttonWidth;
	// 顶级容器离title的距离
	private int top_margin;
	/**
	 * Each dialog is created on its first click and reused on later clicks.
	 */
	private AccountManagerDialog amDialog;
	private CustomerServiceDialog csDialog;
	private SkynetWebDialog questionDialog;
	/**
	 * Static and shared by every button of every panel instance. An accepted click on any button
	 * blocks the other buttons for 500 ms, and the accelerate button for 1000 ms.
	 */
	private static long clickTime = 0;

	public UserSettingPanel(Context context) {
		super(context);
		// The field initializers declared further down, such as TAG, path and dir, have already
		// run by the time the constructor body starts, so they are ready for the init calls below.
		mActivity = (Activity) context;
		mOnlineServicePlugin = OnlineServicePlugin.getInstance();
		setBackgroundDrawable(mOnlineServicePlugin
				.getDrawable("dgc_window_bg.9.png"));
		buttonWidth = UiUtil.getDialogLayoutParams(getContext()).width;
		// These values are design units that pass through fitToImage before use. The exception is
		// test_size, which is applied in sp.
		top_margin = ContextUtil.isLandScape(context) ? 20 : 34;
		left_right_margin = ContextUtil.isLandScape(context) ? 33 : 22;
		text_top_margin = 10;
		icon_width_height = mOnlineServicePlugin.fitToImage(72);
		test_size = ContextUtil.isLandScape(context) ? 16 : 14;
		dif_distance = ContextUtil.isLandScape(context) ? 12 : 8;

		// The header is added first so that ID_HEAD exists for the account bar's BELOW rule.
		// ID_BOTTOM is referenced before initBottom adds that view, which RelativeLayout resolves
		// at layout time.
		initHead(this);
		initContent(this);
		initBottom(this);
	}

	private void initHead(RelativeLayout root) {
		// 标题栏
		NewHeaderView headerView = new NewHeaderView(getContext(),
				mOnlineServicePlugin);
		headerView.setId(ID_HEAD);
		headerView.setTitleText(mOnlineServicePlugin
				.getString("dgc_usersetting_label"));
		headerView.setRightButtonImageDrawable(getStateDrawable(
				mOnlineServicePlugin.getDrawable("dgc_close_normal.png"),
				OnlineServicePlugin.getInstance().getDrawable(
						"dgc_close_press.png")));

		// Closing finishes the hosting activity rather than hiding the panel.
		headerView.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		// fitToUI converts dp to px; for example, 50 at density 2.0 gives 50 * 2 + 0.5 = 100.5,
		// truncated to 100.
		int head_height = fitToUI(50);

		headerView.setLeftButtonVisibility(View.GONE);

		LayoutParams topLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				head_height);
		topLayoutLp.addRule(ALIGN_PARENT_TOP);
		root.addView(headerView, topLayoutLp);
	}

	private void initContent(RelativeLayout root) {
		initAccountBar(root);

		LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The content area fills the space between the account bar and the footer.
		contentLp.addRule(RelativeLayout.BELOW, ID_ACCOUNT_BAR);
		contentLp.addRule(RelativeLayout.ABOVE, ID_BOTTOM);
		RelativeLayout contentLayout = new RelativeLayout(getContext());
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setId(ID_CONTENT);

		root.addView(contentLayout, contentLp);
		initButtonGroup(contentLayout);
	}

	private void initButtonGroup(RelativeLayout content) {
		LayoutParams buttonGroupParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonGroupParams.addRule(BELOW, ID_ACCOUNT_BAR);
		buttonGroupParams.addRule(CENTER_HORIZONTAL);
		// Integer division halves the margin before scaling: landscape 20 / 2 = 10, portrait 34 /
		// 2 = 17.
		buttonGroupParams.topMargin = mOnlineServicePlugin
				.fitToImage(top_margin / 2);
		LinearLayout buttonGroup = new LinearLayout(getContext());
		// The common-questions row below uses this id in its BELOW rule.
		buttonGroup.setId(1576);
		buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(buttonGroup, buttonGroupParams);
		addActionButton(
				buttonGroup,
				getStateDrawable("dgc_pop_account_manager_normal.png",
						"dgc_pop_account_manager_press.png"),
				mOnlineServicePlugin.getString("dgc_pop_account_manager"),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						long time = System.currentTimeMillis();
						// A click is accepted only if at least 500 ms have passed since the last
						// accepted click on any button.
						if ((time - clickTime) >= 500) {
							clickTime = time;
							showAMDialog();
						}
					}
				});
		addActionButton(
				buttonGroup,
				getStateDrawable("dgc_pop_customer_service_normal.png",
						"dgc_pop_customer_service_press.png"),
				mOnlineServicePlugin.getString("dgc_pop_customer_service"),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						long time = System.currentTimeMillis();
						if ((time - clickTime) >= 500) {
							clickTime = time;
							showCSDialog();
						}

					}
				});
		addActionButton(buttonGroup,
				getStateDrawable("dgc_pop_offical_forum_normal.png",
						"dgc_pop_offical_forum_press.png"),
				OnlineServicePlugin.getInstance().getString(
						"dgc_pop_offical_forum"), new OnClickListener() {

					@Override
					public void onClick(View v) {
						long time = System.currentTimeMillis();
						if ((time - clickTime) >= 500) {
							clickTime = time;
							// The forum action runs only when the forum_url config value is
							// non-empty. It passes the activity inside a message to the plugin's
							// MessageDispatcher and reports an event code; otherwise it only logs
							// an error.
							if (!SkynetCache.get().getConfig("forum_url")
									.equals("")) {
								Message msg = new Message();
								msg.what = 8193;
								msg.obj = (Activity) getContext();
								MessageDispatcher.getInstance().sendMessage(
										msg);
								CalbeDexAPI.onActionReportEvent(3013);
							} else {
								Log.e(TAG, "缺少配置项-forum_url");
							}
						}

					}
				});
		// This button is added only when the plugin flag is set, so the row holds three or four
		// cells.
		if (mOnlineServicePlugin.getShowAccelerate()) {
			addActionButton(
					buttonGroup,
					getStateDrawable("dgc_pop_speed_up_normal.png",
							"dgc_pop_speed_up_press.png"),
					OnlineServicePlugin.getInstance().getString(
							"dgc_pop_speed_up"), new OnClickListener() {

						@Override
						public void onClick(View v) {
							long time = System.currentTimeMillis();
							// The debounce window here is 1000 ms instead of 500.
							if ((time - clickTime) >= 1000) {
								clickTime = time;
								AccelerateUtil accelerate = AccelerateUtil
										.getInstance(mActivity);
								// A valid AccelerateUtil runs at once; otherwise getDownloadUrl
								// starts the download-or-install flow.
								if (accelerate.isValid()) {
									accelerate.runAccelerate();
								} else {
									getDownloadUrl();
								}
							}
						}
					});
		}
		// This row is placed below the button group through id 1576, and it uses the full
		// top_margin where the group used half.
		RelativeLayout usualQuestion = new RelativeLayout(getContext());
		usualQuestion.setId(1577);
		LayoutParams usualQuestionParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		usualQuestionParams.addRule(BELOW, 1576);
		usualQuestionParams.addRule(CENTER_HORIZONTAL);
		usualQuestionParams.topMargin = mOnlineServicePlugin
				.fitToImage(top_margin);
		content.addView(usualQuestion, usualQuestionParams);

		TextView UQ_Test = new TextView(getContext());
		UQ_Test.setTextSize(TypedValue.COMPLEX_UNIT_SP, test_size);
		UQ_Test.setTextColor(Color.parseColor("#666666"));
		UQ_Test.setText(mOnlineServicePlugin
				.getString("dgc_pop_usual_question"));
		RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label sits at the left and the arrow at the right, both inset by the same scaled
		// margin.
		textViewLp.leftMargin = mOnlineServicePlugin
				.fitToImage(left_right_margin);
		textViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
		usualQuestion.addView(UQ_Test, textViewLp);

		final ImageView UQ_Image = new ImageView(getContext());
		UQ_Image.setScaleType(ScaleType.FIT_XY);
		UQ_Image.setImageDrawable(getStateDrawable("dgc_more2_normal.png",
				"dgc_more2_press.png"));
		RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconViewLp.rightMargin = mOnlineServicePlugin
				.fitToImage(left_right_margin);
		iconViewLp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		iconViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		usualQuestion.addView(UQ_Image, iconViewLp);
		// The whole row is clickable, not only the arrow image.
		usualQuestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				if ((time - clickTime) >= 500) {
					clickTime = time;
					CalbeDexAPI.onActionReportEvent(3017);
					showQuestionDialog();
				}

			}
		});

	}

	/**
	 * Builds one vertical cell, a square icon of icon_width_height (fitToImage(72)) above a
	 * centered label, and appends it to the horizontal group.
	 */
	private void addActionButton(LinearLayout buttonGroup, Drawable icon,
			String text, OnClickListener clickListener) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setFocusable(true);
		layout.setOnClickListener(clickListener);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first cell has no left margin, so N cells get N - 1 gaps.
		if (buttonGroup.getChildCount() > 0) {
			lp.leftMargin = mOnlineServicePlugin.fitToImage(left_right_margin);
		}
		buttonGroup.addView(layout, lp);

		ImageView iconView = new ImageView(getContext());
		iconView.setScaleType(ScaleType.FIT_XY);
		iconView.setImageDrawable(icon);
		LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(
				icon_width_height, icon_width_height);
		layout.addView(iconView, iconViewLp);

		TextView textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, test_size);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(text);
		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLp.topMargin = mOnlineServicePlugin.fitToImage(text_top_margin);
		textViewLp.gravity = Gravity.CENTER;
		layout.addView(textView, textViewLp);

	}

	// 账号信息
	private void initAccountBar(RelativeLayout content) {

		// The bar is fitToImage(52) tall and stretches across the panel, inset by fitToImage(3) on
		// each side.
		accountBar = new MessageAccountPanel(getContext());
		accountBar.setId(ID_ACCOUNT_BAR);
		accountBar.setBackgroundDrawable(mOnlineServicePlugin
				.getDrawable("dgc_bar_account_info.png"));

		LayoutParams accountBarParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				OnlineServicePlugin.getInstance().fitToImage(52));
		accountBarParams.addRule(RelativeLayout.BELOW, ID_HEAD);
		accountBarParams.leftMargin = mOnlineServicePlugin.fitToImage(3);
		accountBarParams.rightMargin = mOnlineServicePlugin.fitToImage(3);
		// The negative top margin pulls the bar up by fitToImage(10), so it overlaps the bottom of
		// the header.
		accountBarParams.topMargin = -mOnlineServicePlugin.fitToImage(10);
		content.addView(accountBar, accountBarParams);
	}

	// 底部
	private void initBottom(RelativeLayout root) {
		// The footer is pinned to the bottom at 50 dp and holds a 2 dp divider above the phone
		// row.
		LinearLayout bottomLayout = new LinearLayout(getContext());
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.setId(ID_BOTTOM);
		int bottom_height = fitToUI(50);

		LayoutParams bottomLayoutLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, bottom_height);
		bottomLayoutLp.addRule(ALIGN_PARENT_BOTTOM);

		root.addView(bottomLayout, bottomLayoutLp);

		TextView line = new TextView(getContext());
		line.setBackgroundDrawable(mOnlineServicePlugin
				.getDrawable("dgc_line.png"));
		LinearLayout.LayoutParams line_Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, fitToUI(2));
		line_Lp.topMargin = fitToUI(5);
		line_Lp.leftMargin = fitToUI(5);
		line_Lp.rightMargin = fitToUI(5);
		bottomLayout.addView(line, line_Lp);

		LinearLayout phoneLinearLayout = new LinearLayout(getContext());
		phoneLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams phone_Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		phone_Lp.topMargin = mOnlineServicePlugin.fitToImage(15);
		phone_Lp.bottomMargin = mOnlineServicePlugin.fitToImage(20);
		phone_Lp.leftMargin = mOnlineServicePlugin.fitToImage(left_right_margin
				- dif_distance);
		bottomLayout.addView(phoneLinearLayout, phone_Lp);

		TextView telLabel = new TextView(getContext());
		telLabel.setText(mOnlineServicePlugin.getString("dgc_chat_contact_tel_label"));
		telLabel.setTextColor(Color.parseColor("#ff333333"));
		telLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, test_size);
		LinearLayout.LayoutParams telLabelLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneLinearLayout.addView(telLabel, telLabelLp);

		TextView telNumber = new TextView(getContext());
		telNumber.setTextColor(Color.parseColor("#FF5297e5"));
		telNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, test_size);
		// The <u> tag renders the number underlined so that it looks like a link.
		telNumber.setText(Html.fromHtml("<u>"
				+ mOnlineServicePlugin.getString("dgc_chat_contact_tel")
				+ "</u>"));
		telNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
				// application context, not from an activity.
				Uri uri = Uri.parse("tel:"
						+ mOnlineServicePlugin.getString("dgc_chat_contact_tel"));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mOnlineServicePlugin.getApplicationContext().startActivity(
						intent);

			}
		});
		LinearLayout.LayoutParams telNumberLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneLinearLayout.addView(telNumber, telNumberLp);
	}

	// 账号管理
	private void showAMDialog() {
		if (amDialog == null) {
			amDialog = new AccountManagerDialog(getContext());
		}
		amDialog.show();
	}

	private void showCSDialog() {
		if (csDialog == null) {
			csDialog = new CustomerServiceDialog(getContext());
		}
		csDialog.show();
	}

	/**
	 * Fetches content when the timestamp file is empty or older than seven days; otherwise it
	 * shows the downloaded copy, falling back to the bundled asset.
	 */
	private void showQuestionDialog() {
		if (questionDialog == null) {
			questionDialog = new SkynetWebDialog(getContext());
		}
		questionDialog
				.setTitle(mOnlineServicePlugin
						.getString("dgc_common_question_title"));
		String time = Utils.readSimplelyFile(getContext().getFileStreamPath(
				"message_help_time"));
		if (!TextUtils.isEmpty(time)) {
			long interval = System.currentTimeMillis() - Long.parseLong(time);
			// Integer division counts whole days, so content is fetched only after eight full
			// days: for example, 7.9 days gives 7, which is not greater than 7.
			if (interval / DateUtils.DAY_IN_MILLIS > 7) {
				requestHelpContent();
			} else {
				String content = "";
				File f = getContext().getFileStreamPath(
						"message_help.html");
				// The downloaded copy takes priority over the bundled asset. If the asset cannot
				// be opened, the exception is swallowed and the dialog shows an empty string.
				if (f.exists()) {
					content = Utils.readSimplelyFile(f);
				} else {
					try {
						InputStream is = getContext().getAssets().open(
								"skynet/csmessage/message_help.html");
						content = Utils.getInputStreamAsString(is, "UTF-8");
					} catch (Exception e) {
					}
				}
				questionDialog.show(content);
			}
		} else {
			requestHelpContent();
		}

	}

	/**
	 * Sends the stored help version to the server and, on success, replaces the cached content.
	 * The version defaults to "1" when the file is empty or does not parse as an integer.
	 */
	private void requestHelpContent() {
		String helpVersion = Utils.readSimplelyFile(getContext().getFileStreamPath(
				"message_help_version"));
		if (!TextUtils.isEmpty(helpVersion)) {
			try {
				Integer.parseInt(helpVersion);
			} catch (Exception e) {
				if (SkynetConfig.DEBUG_VERSION) {
					e.printStackTrace();
				}
				helpVersion = String.valueOf(1);
			}
		} else {
			helpVersion = String.valueOf(1);
		}
		showHelpIntroduce(helpVersion, 1, new RequestCallback() {

			@Override
			public void onSuccess(Object object) {
				String json = (String) object;
				try {
					JSONObject jo = new JSONObject(json);
					// Only code 200 updates the cache. The content, version and time files are
					// written in that order, and the new time keeps showQuestionDialog on the
					// cache for the next seven days. Any other code shows nothing.
					if (jo.getInt("code") == 200) {
						int newVersion = jo.getInt("version");
						String content = jo.getString("content");
						FileOutputStream contentFos = getContext()
								.openFileOutput("message_help.html",
										Context.MODE_PRIVATE);
						Utils.saveStringAsOutputStream(contentFos,
								content.getBytes());
						FileOutputStream versionFos = getContext()
								.openFileOutput("message_help_version",
										Context.MODE_PRIVATE);
						Utils.saveStringAsOutputStream(versionFos,
								String.valueOf(newVersion).getBytes());
						FileOutputStream timeFos = getContext()
								.openFileOutput("message_help_time",
										Context.MODE_PRIVATE);
						Utils.saveStringAsOutputStream(timeFos,
								String.valueOf(System.currentTimeMillis())
										.getBytes());
						questionDialog.show(content);
					}
				} catch (Exception e) {
					// JSON, cast and file-write errors all end in a toast with the exception text,
					// and no dialog is shown.
					mOnlineServicePlugin.makeToast(e.toString());
				}
			}

			@Override
			public void onFail(ServerError error) {
				mOnlineServicePlugin.makeToast(error.toString());
			}
		});
	}

	/**
	 * 获取帮助介绍
	 * 
	 * @param version
	 */
	public void showHelpIntroduce(String version, int type,
			RequestCallback cb) {
		// A relative endpoint is requested with GET on a background thread, and the result is
		// delivered to the caller's callback.
		String url = "game/v2/get_intr";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("version", version);
		params.put("type", type);
		RequestExecutor.makeRequestInBackground("GET", url, params,
				257, null, cb);
	}

	// 生成一个 StateListDrawable 对象
	public static StateListDrawable getStateDrawable(Drawable normal,
			Drawable selected) {
		// StateListDrawable uses the first added state set that matches, so order matters.
		// Pressed+enabled and enabled+focused map to selected, plain enabled maps to normal,
		// focused without enabled maps to selected, and the empty set catches the rest as normal.
		// Putting ENABLED first would make a pressed view show normal.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(View.PRESSED_ENABLED_STATE_SET, selected);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, selected);

		bg.addState(View.ENABLED_STATE_SET, normal);
		bg.addState(View.FOCUSED_STATE_SET, selected);
		bg.addState(View.EMPTY_STATE_SET, normal);

		return bg;
	}

	public static StateListDrawable getStateDrawable(String normalName,
			String selectedName) {
		StateListDrawable bg = new StateListDrawable();
		// One pressed drawable instance is shared by three states, while the normal drawable is
		// loaded twice by separate calls.
		Drawable pressed = mOnlineServicePlugin.getDrawable(selectedName);
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, pressed);

		bg.addState(View.ENABLED_STATE_SET,
				mOnlineServicePlugin.getDrawable(normalName));
		bg.addState(View.FOCUSED_STATE_SET, pressed);
		bg.addState(View.EMPTY_STATE_SET,
				mOnlineServicePlugin.getDrawable(normalName));
		return bg;
	}

	public int fitToUI(float uiValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
		// example, 2 at density 1.5 gives 3.5, truncated to 3.
		return (int) (uiValue * scale + 0.5f);
	}

	/** 加速部分 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * The message code that myHandler turns into the confirmation dialog.
	 */
	private final int SHOW_TIP_DIALOG = 0x0001;
	private String path = SkynetConfig.url("http://qqwx.qq.com/s?aid=index&g_f=465");
	/**
	 * Assigned on the background thread in getDownloadUrl before SHOW_TIP_DIALOG is posted. It is
	 * read by the dialog's confirm button.
	 */
	public static DownloadManagerUtil downloadUtil;
	/**
	 * The package is stored under the public Downloads directory as the MD5 of the redirect
	 * location plus the .apk suffix, so the same location always maps to the same file.
	 */
	private String dir = "/.skynet/v2/download/";
	private String suffixName = ".apk";
	private Activity mActivity;
	private Dialog tipDialog;
	/**
	 * Written by the background thread before the message is posted, then read by the confirm
	 * button as the download source.
	 */
	String location = null;

	/**
	 * The handler is built on the main looper, so showTipDialog runs on the UI thread even though
	 * the message comes from the download thread.
	 */
	class myHandler extends Handler {

		public myHandler() {

		}

		public myHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TIP_DIALOG:
				// msg.obj carries the file name, the MD5 of the location plus ".apk".
				String filename = String.valueOf(msg.obj);
				showTipDialog(filename);
				break;
			}
		}
	}

	/**
	 * Both buttons dismiss through the tipDialog field, which is assigned before show(), so it is
	 * already set when either button is clicked.
	 */
	private void showTipDialog(final String filename) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

		builder.setMessage(mOnlineServicePlugin.getString("dgc_speed_up_tips"));
		builder.setTitle(mOnlineServicePlugin.getString("dgc_pop_speed_up"));

		builder.setPositiveButton(
				mOnlineServicePlugin.getString("dgc_chat_button_submit"),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Downloads the redirect location into dir under the given file name.
						downloadUtil.download(location, dir, filename, "手机管家");

						tipDialog.dismiss();
					}
				});

		builder.setNegativeButton(
				mOnlineServicePlugin.getString("dgc_chat_button_cancel"),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tipDialog.dismiss();
					}
				});

		tipDialog = builder.create();

		tipDialog.show();
	}

	private void getDownloadUrl() {
		// The WebView is created only to read the default user agent. It is created here on the
		// calling UI thread, and the network request runs on a separate thread.
		final WebView webview = new WebView(mActivity);
		WebSettings settings = webview.getSettings();
		final String ua = settings.getUserAgentString();
		Log.e(TAG, "User Agent:" + ua);

		new Thread() {
			public void run() {

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse response;
					HttpGet request = new HttpGet(path);
					HttpParams params = new BasicHttpParams();
					// Redirects are turned off so that the 302 response's Location header can be
					// read instead of followed.
					params.setParameter("http.protocol.handle-redirects",
							false);
					request.setParams(params);
					request.setHeader("user-agent", ua);
					Header[] requestHead = request.getHeaders("user-agent");
					for (Header h : requestHead) {
						Log.d(TAG, "user-agent=" + h.getValue());
					}
					response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();

					response.getAllHeaders();

					// Only a 302 with a Location header continues; any other status or a missing
					// header ends the flow silently.
					if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY) {
						Header locationHeader = response
								.getFirstHeader("Location");
						if (locationHeader != null) {
							location = locationHeader.getValue();
							Log.d("location=", location);
							String md5 = Utils.md5(location);
							Log.d(TAG, "download url md5=" + md5);
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(mActivity);
							downloadUtil = DownloadManagerUtil
									.getInstance(mActivity);
							downloadUtil.setDownLoadId("accelerate");
							downloadUtil.setIsNeedInstall(true);
							File file = new File(
									Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
											+ dir + md5 + suffixName);
							// If the file exists and the "accelerate" preference is present, only
							// a failed download status brings back the prompt. If the file exists
							// and the preference is absent, the installer opens. If the file is
							// missing, the prompt is shown.
							if (file.exists()) {
								if (prefs.contains("accelerate")) {
									int state = downloadUtil
											.queryDownloadStatus();
									if (state == DownloadManager.STATUS_FAILED) {
										myHandler handler = new myHandler(
												Looper.getMainLooper());
										Message msg = handler.obtainMessage();
										msg.what = SHOW_TIP_DIALOG;
										msg.obj = md5 + suffixName;
										handler.sendMessage(msg);
									}
								} else {
									// Opens the existing package with the package-archive MIME
									// type so that the system installer handles it.
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									mActivity.startActivity(intent);
								}
							} else {
								myHandler handler = new myHandler(
										Looper.getMainLooper());
								Message msg = handler.obtainMessage();
								msg.what = SHOW_TIP_DIALOG;
								msg.obj = md5 + suffixName;
								handler.sendMessage(msg);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("exception=", e.toString());
				} finally {
					// The connection manager is shut down whether the request succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
			};
		}.start();
	}
}
