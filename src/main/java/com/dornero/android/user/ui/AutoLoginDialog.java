/*
 * Shows a small dialog near the top of the screen that, after a two-second delay, logs in again
 * with the last used identity. It then either opens the welcome page or falls back to the login
 * view. The constructor sizes the window and calls switchUI, which picks one of three paths: a
 * saved Ledou account (private cache first, then the public list), a background machine login when
 * there is no saved account, or the last third-party login type. Each path builds its row of views
 * and posts one of three Runnables with postDelayed. An optional switch-account button cancels the
 * pending Runnable and opens the login view instead. Every result handler ends by dismissing the
 * dialog.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.UserHelper;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.MultiUserManager;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.LoadingAnimation;

import java.util.List;

import org.json.JSONObject;

public class AutoLoginDialog extends Dialog {
	private String TAG = "AutoLoginDialog";
	private Activity mActivity;
	private UITool mUITool;
	private LinearLayout mContent;
	/**
	 * Account being logged in. It is set on every path through switchUI, so it is not null
	 * afterwards, and the success handlers fill in its token and secret.
	 */
	private LedouAccounts account;
	private ImageView progressBar;
	/**
	 * Text size in sp for the name and status labels. It is fixed at 15 by the constructor before
	 * initView reads it.
	 */
	private int label_size;
	private UserHelper mUserHelper;
	/**
	 * Only created when needCutOver is true; the login Runnables touch it only under the same
	 * check.
	 */
	private Button cutoverButton;
	protected ResourceManager mResourceManager;
	private UserPlugin mUserPlugin;
	private boolean needCutOver;
	/** Set once this dialog has opened the login panel. */
	public boolean isShowLoginView;

	/**
	 * Building the views here also schedules the delayed login, so the two-second countdown starts
	 * when the dialog is constructed, not when it is shown. Because the dialog is not cancelable,
	 * it closes only through the dismiss calls in the handlers or the switch button.
	 */
	public AutoLoginDialog(Activity activity, boolean needCutOver) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		mActivity = activity;
		mUserPlugin = UserPlugin.getInstance();
		mUserHelper = mUserPlugin.getUserHelper();
		mUITool = mUserPlugin.getUiTool();
		// The helper, UI tool and resource manager must be assigned before setDialogParams and
		// initView, which both use them.
		mResourceManager = mUserPlugin.getResourceManager();
		this.needCutOver = needCutOver;
		label_size = 15;
		setDialogParams();
		initView();
	}

	private AutoLoginDialog(Context context) {
		super(context);
	}

	/*Dialog Window的 params. */
	private void setDialogParams() {
		Window dialogWindow = getWindow();
		// The window is anchored to the top and centred horizontally, so lp.y below is an offset
		// down from the top edge.
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Landscape screens use the smaller offset, fitToImage(120); portrait uses
		// fitToImage(240).
		if (ContextUtil.isLandScape(mActivity)) {
			lp.y = mUITool.fitToImage(120);
		} else {
			lp.y = mUITool.fitToImage(240);
		}

		// The width comes from the first entry returned by getResolution, and the height is a
		// fixed fitToImage(75).
		lp.width = ContextUtil.getResolution(mActivity)[0];
		lp.height = mUITool.fitToImage(75);
		// 去除默认背景，否则背景四边会有空隙
		dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		LinearLayout root = new LinearLayout(mActivity);
		root.setBackgroundDrawable(mResourceManager.getDrawable("dgc_window_bg.9.png"));
		root.setPadding(mUITool.fitToImage(15), mUITool.fitToImage(15), mUITool.fitToImage(15), mUITool.fitToImage(15));
		setContentView(root);

		mContent = new LinearLayout(mActivity);
		mContent.setGravity(Gravity.CENTER);
		// The content row is fitToImage(400) wide, and its height follows its children.
		int width = mUITool.fitToImage(400);
		RelativeLayout.LayoutParams loadLayoutParams = new RelativeLayout.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		root.addView(mContent, loadLayoutParams);
		// switchUI must run after mContent exists, because both UI builders add their views into
		// it.
		switchUI();
	}

	/*根据登录的方式,转入不同的UI */
	private void switchUI() {
		// Example: the private list is [a, b], a has no local account and b has one. a's cache
		// entry is deleted and a is removed, then b is chosen and the account UI is shown. If both
		// lists are empty, the machine login path is taken.
		if (mUserHelper.getLastLoginType() == UserPlugin.LEDOU_LOGIN_TYPE) {
			List<LedouAccounts> privateAccountList = MultiUserManager.getInstance().getPrivateAccountList(mActivity);
			// Each pass either returns or removes index 0, so the loop ends once the list is
			// empty. Stale entries are also deleted from storage, not just skipped.
			while (!privateAccountList.isEmpty()) {
				account = privateAccountList.get(0);
				if (MultiUserManager.getInstance().findLocalAccount(account.username) != null) {
					initAccountLoginUI();
					return;
				} else {
					MultiUserManager.getInstance().deletePrivateCache(mActivity, account.username, null);
					privateAccountList.remove(0);
					account = null;
				}
			}

			List<LedouAccounts> publicAccountList = MultiUserManager.getInstance().getAccountList();
			if (!publicAccountList.isEmpty()) {
				// account is null here when the private list was empty or all its entries were
				// purged; only then is the first public account picked.
				if (account == null) {
					account = publicAccountList.get(0);
				}
				initAccountLoginUI();
				return;
			}
			// With no saved account, an empty LedouAccounts is used. machineLoginCallback fills it
			// in on success when SDK_TYPE is 1.
			account = new LedouAccounts();
			initMachineLoginUI();
		} else {
			// For a non-Ledou last login, only the username is set, for display.
			// moduleLoginCallback never reads the account.
			account = new LedouAccounts();
			account.username = mUserHelper.getLastUser();
			initAccountLoginUI();
		}
	}
	/*帐号登录 */
	private void initAccountLoginUI() {
		// The row is cleared first so that a rebuild replaces the views instead of appending to
		// them.
		if (mContent != null) {
			mContent.removeAllViews();
		}
		ImageView logo = new ImageView(mActivity);
		logo.setBackgroundDrawable(mResourceManager.getDrawable("dgc_icon_logo.png"));
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(mUITool.fitToImage(46),
				mUITool.fitToImage(46));
		mContent.addView(logo, logoParams);

		TextView nickname = new TextView(mActivity);
		// TextView applies its filters to setText, so a name longer than six characters is cut to
		// six. It is also ellipsized if it is still wider than fitToImage(85).
		nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		nickname.setSingleLine();
		nickname.setEllipsize(TextUtils.TruncateAt.END);
		nickname.setMaxWidth(mUITool.fitToImage(85));
		nickname.setTextColor(Color.parseColor("#e6710a"));
		nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		nickname.setText(account.username);
		LinearLayout.LayoutParams nicknameParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		nicknameParams.leftMargin = mUITool.fitToImage(10);
		mContent.addView(nickname, nicknameParams);

		TextView loginText = new TextView(mActivity);
		loginText.setText(mUserPlugin.getString("dgc_log_in"));
		loginText.setTextColor(Color.parseColor("#999999"));
		loginText.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		LinearLayout.LayoutParams loginTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		loginTextParams.leftMargin = mUITool.fitToImage(15);
		mContent.addView(loginText, loginTextParams);

		if (needCutOver) {
			cutoverButton = new Button(mActivity);
			cutoverButton.setText(mUserPlugin.getString("dgc_switch_account"));
			cutoverButton.setTextColor(Color.parseColor("#e6710a"));
			cutoverButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
			cutoverButton.setBackgroundDrawable(UiUtil.getStateDrawable(mUserPlugin.getDrawable("dgc_vip_normal.9.png"),
					mUserPlugin.getDrawable("dgc_vip_press.9.png")));
			cutoverButton.setPadding(mUITool.fitToImage(20), mUITool.fitToImage(10), mUITool.fitToImage(20),
					mUITool.fitToImage(10));
			LinearLayout.LayoutParams cutoverButtonParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			cutoverButtonParams.leftMargin = mUITool.fitToImage(20);
			mContent.addView(cutoverButton, cutoverButtonParams);
			cutoverButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalbeDexAPI.onActionReportEvent(1009);
					isShowLoginView = true;
					mUserPlugin.showLoginView();
					// Both Runnables are removed because which one this UI posted depends on
					// getLastLoginType.
					mUserPlugin.removeCallbacks(autoLoginCallback);
					mUserPlugin.removeCallbacks(moduleLoginCallback);
					AutoLoginDialog.this.dismiss();
				}
			});
		}
		// The delayed Runnable is chosen by login type: Ledou goes to autoLoginCallback and others
		// go to moduleLoginCallback. The 2000 ms delay is the window in which the switch button
		// can still cancel the login.
		if (mUserHelper.getLastLoginType() == UserPlugin.LEDOU_LOGIN_TYPE) {
			mUserPlugin.postDelayed(autoLoginCallback, 2000);
		} else {
			mUserPlugin.postDelayed(moduleLoginCallback, 2000);
		}

	}
	/*后台免登陆UI*/
	private void initMachineLoginUI() {
		if (mContent != null) {
			mContent.removeAllViews();
		}

		progressBar = new ImageView(getContext());
		progressBar.setBackgroundDrawable(new LoadingAnimation());
		((AnimationDrawable) progressBar.getBackground()).start();
		LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pbLp.gravity = Gravity.CENTER_VERTICAL;
		mContent.addView(progressBar, pbLp);

		TextView loadText = new TextView(mActivity);
		loadText.setText(mUserPlugin.getString("dgc_load_in_defy_death"));
		loadText.setTextColor(Color.parseColor("#999999"));
		loadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		LinearLayout.LayoutParams loadTexttParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		loadTexttParams.leftMargin = mUITool.fitToImage(10);
		mContent.addView(loadText, loadTexttParams);
		
		if (needCutOver) {
			cutoverButton = new Button(mActivity);
			cutoverButton.setText(mUserPlugin.getString("dgc_switch_account"));
			cutoverButton.setTextColor(Color.parseColor("#e6710a"));
			cutoverButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
			cutoverButton.setBackgroundDrawable(UiUtil.getStateDrawable(mUserPlugin.getDrawable("dgc_vip_normal.9.png"),
					mUserPlugin.getDrawable("dgc_vip_press.9.png")));
			cutoverButton.setPadding(mUITool.fitToImage(20), mUITool.fitToImage(10), mUITool.fitToImage(20), mUITool.fitToImage(10));
			LinearLayout.LayoutParams cutoverButtonParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			cutoverButtonParams.leftMargin = mUITool.fitToImage(20);
			mContent.addView(cutoverButton, cutoverButtonParams);
			cutoverButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalbeDexAPI.onActionReportEvent(1009);
					isShowLoginView = true;
					mUserPlugin.showLoginView();
					// Only machineLoginCallback is ever posted on this path, so it is the only one
					// removed.
					mUserPlugin.removeCallbacks(machineLoginCallback);
					AutoLoginDialog.this.dismiss();
				}
			});
		}
		mUserPlugin.postDelayed(machineLoginCallback, 2000);
	}

	/**
	 * The welcome page is built on the dialog's context and is shown before the callers dismiss
	 * this dialog.
	 */
	public void gotoWelcomePage() {
		WelcomePage dialog = new WelcomePage(getContext());
		dialog.show();
	}

	private Runnable autoLoginCallback = new Runnable() {
		@Override
		public void run() {
			if (needCutOver) {
				// Once the login has started, the switch button can no longer cancel it, so the
				// button is disabled.
				cutoverButton.setEnabled(false);
			}
			UserPlugin.VerifyCodeListener listener = new UserPlugin.VerifyCodeListener() {

				@Override
				public void onVerifyComplete(final int result, final String response) {
					// The verify result may arrive on another thread, so all handling is posted to
					// the plugin before views or the cache are touched.
					mUserPlugin.post(new Runnable() {

						@Override
						public void run() {
							// Any result other than RESULT_OK or RESULT_ERROR only dismisses
							// the dialog.
							if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
								LogUtil.d(TAG, "登陆成功" + response);
								CalbeDexAPI.onActionReportEvent(1008);
								// The username is normalised through uniteUserName, and the token
								// and secret are read from the user helper. Saving the result to
								// the private cache makes switchUI pick this account first next
								// time.
								account.username = mUserPlugin.uniteUserName(account.username);
								account.token = mUserPlugin.getUserHelper().getAccessToken();
								account.secret = mUserPlugin.getUserHelper().getTokenSecret();
								MultiUserManager.getInstance().savePrivateCache(mUserPlugin.getApplicationContext(),
										account);
								gotoWelcomePage();
							} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
								LogUtil.d(TAG, "登陆失败" + response);
								showToast(response);
								// A token-based account (one with a secret) is dropped from the
								// private cache. Otherwise only its openid is cleared and the
								// local account is rewritten.
								if (account.secret != null) {
									MultiUserManager.getInstance().deletePrivateCache(mActivity, account.username,
											null);
								} else {
									account.openid = null;
									MultiUserManager.getInstance().updateLocalAccount(account);
								}
								mUserPlugin.showLoginView();
							}
							AutoLoginDialog.this.dismiss();
						}
					});
				}
			};
			// The presence of a secret decides the route: a token login when it is present, OAuth
			// otherwise. A public account picked without a secret therefore goes through OAuth.
			if (account.secret != null) {
				mUserPlugin.ledouLoginActionByToken(account, listener);
			} else {
				mUserPlugin.ledouLoginActionByOAuth(account, listener);
			}

		}
	};

	private Runnable moduleLoginCallback = new Runnable() {
		@Override
		public void run() {
			if (needCutOver) {
				cutoverButton.setEnabled(false);
			}
			UserPlugin.LoginCallback listener = new UserPlugin.LoginCallback() {
				@Override
				public void onLoginError(ServerError error) {
					LogUtil.d(TAG, "登陆失败" + error.err_detail);
					showToast(error.err_detail);
					mUserPlugin.showLoginView();
					AutoLoginDialog.this.dismiss();
				}

				@Override
				public void onLoginSuccess(Account a) {
					LogUtil.d(TAG, "第三方token登陆成功");
					mUserPlugin.post(new Runnable() {
						@Override
						public void run() {
							gotoWelcomePage();
							AutoLoginDialog.this.dismiss();
						}
					});
					// The event is reported right away, before the posted welcome page and dismiss
					// have run.
					CalbeDexAPI.onActionReportEvent(1008);
				}
			};
			// The login is repeated with the stored last login type.
			mUserPlugin.loginDirectly(listener, mUserHelper.getLastLoginType());
		}
	};
	

	private Runnable machineLoginCallback = new Runnable() {
		@Override
		public void run() {
			if (needCutOver) {
				cutoverButton.setEnabled(false);
			}
			PluginResultHandler mPluginResultHandler = new PluginResultHandler() {

				@Override
				public void onHandlePluginResult(final PluginResult result) {
					mUserPlugin.post(new Runnable() {

						@Override
						public void run() {
							if (result.getStatus() == PluginResult.Status.OK) {
								CalbeDexAPI.onActionReportEvent(1008);
								LogUtil.d(TAG, "后台登陆成功" + result.getMessage());

								// The account is saved to the private cache only when
								// SkynetConfig.SDK_TYPE is 1; otherwise the welcome page opens
								// without saving.
								if (SkynetConfig.SDK_TYPE == 1) {
									account.username = mUserPlugin.getUserHelper().getLastUser();
									account.token = mUserPlugin.getUserHelper().getAccessToken();
									account.secret = mUserPlugin.getUserHelper().getTokenSecret();
									MultiUserManager.getInstance().savePrivateCache(mUserPlugin.getApplicationContext(),
											account);
								}
								gotoWelcomePage();
							} else {
								LogUtil.d(TAG, "后台登陆失败" + result.getMessage());
								// The toast is suppressed only when the message is JSON with a
								// "result" object whose code is 1. A message that is not JSON, or
								// has no code, leaves shouldShowToast true, and the raw message
								// is shown.
								boolean shouldShowToast = true;
								try {
									JSONObject json = new JSONObject(result.getMessage());
									if (json.has("result")) {
										Object result_obj = json.get("result");
										if (result_obj instanceof JSONObject) {
											// For example, {"result":{"code":1}} hides the toast,
											// {"result":{"code":2}} shows it, and {"result":"x"}
											// shows it because result is not an object.
											if (((JSONObject) result_obj).getInt("code") == 1) {
												shouldShowToast = false;
											}
										}
									}

								} catch (Exception e) {
									if (SkynetConfig.DEBUG_VERSION) {
										e.printStackTrace();
									}
								}
								if (shouldShowToast) {
									showToast(result.getMessage());
								}
								// On any failure the login view opens before the dialog dismisses
								// itself.
								mUserPlugin.showLoginView();
							}
							AutoLoginDialog.this.dismiss();
						}
					});
				}
			};
			mUserPlugin.backgroundLogin(mPluginResultHandler);
		}
	};

	/**
	 * Posts to the main looper, so handlers running on any thread can call it. The toast uses the
	 * activity as its context.
	 */
	private void showToast(final String msg) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
