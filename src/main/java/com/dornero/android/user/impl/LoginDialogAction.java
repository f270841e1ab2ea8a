/*
 * Drives the actions of a login dialog. A shared singleton gets clicks from the dialog through its
 * LoginListener, reads and checks the input fields, and starts one of five requests on UserPlugin:
 * password login, cached-token login, OAuth login, username registration or phone registration.
 * Each request callback posts back through UserPlugin; on success it closes the loading bar,
 * dismisses the dialog and saves the account, with the helper's token and secret, in the
 * MultiUserManager private cache, and on error it shows a toast. setDialog and setPanel must run
 * before any click, because nearly every path looks up views in mDialog or calls mPanel. Phone
 * registration has two steps: getCode stores phoneNum and starts a countdown on the main-looper
 * handler, and the later register click sends that stored number.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserModuleInterface;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.UserActionIDDef;
import com.dornero.android.user.bean.UserModule;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.uidispose.LoginPanel;
import com.dornero.android.user.util.MultiUserManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginDialogAction {
	/**
	 * Single shared instance; it is created under the SYNC lock by the first
	 * getInstance(UserPlugin) call.
	 */
	static LoginDialogAction instance;
	UserPlugin mUserPlugin;

	/**
	 * MultiUserManager singleton, used to look up cached accounts and to save an account after a
	 * successful login or registration.
	 */
	private MultiUserManager mulUser;
	private String tag = "LoginDialogAction";

	/**
	 * Id of the last third-party module clicked. It is set in onUserModuleClickEvent before the
	 * module's login view opens, so modulePluginResultHandler reports the module that started the
	 * flow.
	 */
	private int moduleId;

	Dialog mDialog;

	LoginPanel mPanel;

	/**
	 * Sentinel password. When the login password field holds exactly this text, checkLedouLogin
	 * logs in with a cached or local account instead of sending the text as a password.
	 */
	public static final String DEFAULT_PWD = "!@#$%^";

	private static final char[] SUPPORTED_PWD_CHARACTORS = { '0', '1', '2',
			'3', '4', '5', '6', '7', '8', '9' };

	/**
	 * Empty array used only as the lock object for creating the singleton.
	 */
	private static final byte[] SYNC = new byte[0];

	private PluginResultHandler modulePluginResultHandler;// 第三方授权登录之后

	/**
	 * Handler message code for one countdown tick; it is kept apart from 6 and 8, the two getCode
	 * targets.
	 */
	private final int REG_GET_CODE_CUT_DOWN = 9;

	/**
	 * Only the first call builds the instance with its UserPlugin; later calls return that
	 * instance and ignore their argument.
	 */
	public static LoginDialogAction getInstance(UserPlugin userPlugin) {
		if (instance == null) {
			synchronized (SYNC) {
				if (instance == null) {
					instance = new LoginDialogAction(userPlugin);
				}
			}
		}
		return instance;
	}

	/**
	 * Works only after getInstance(UserPlugin) has created the instance; before that it throws a
	 * RuntimeException.
	 */
	public static LoginDialogAction getInstance() {
		if (instance == null) {
			throw new RuntimeException("get(UserPlugin) never called");
		}
		return instance;
	}

	private LoginDialogAction() {
		modulePluginResultHandler = new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {
				if (result.getStatus() == PluginResult.Status.OK)// 授权成功
				{
					if (result.getRawMessage() instanceof Map
							|| result.getRawMessage() instanceof HashMap) {
						@SuppressWarnings("unchecked")
						Map<String, Object> tokenMap = (Map<String, Object>) result
								.getRawMessage();
						String token = (String) tokenMap.get("token_key");
						String tokenSecret = (String) tokenMap
								.get("token_secret");
						mUserPlugin.onModulePluginSuccessAction(token,
								tokenSecret, moduleId);
						try {
							mDialog.dismiss();
						} catch (Exception e) {
						}
					}
				} else {
					LogUtil.e(tag, result.getMessage());
				}
			}
		};
	}

	/**
	 * Keeps the plugin and the MultiUserManager singleton, and builds the handler that gets
	 * third-party login results.
	 */
	private LoginDialogAction(UserPlugin userPlugin) {
		mUserPlugin = userPlugin;
		mulUser = MultiUserManager.getInstance();
		// On an OK result whose raw message is a Map, reads token_key and token_secret, passes
		// them with moduleId to onModulePluginSuccessAction, then dismisses the dialog and ignores
		// any exception from doing so; a non-OK result is only logged.
		modulePluginResultHandler = new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {
				if (result.getStatus() == PluginResult.Status.OK)// 授权成功
				{
					if (result.getRawMessage() instanceof Map
							|| result.getRawMessage() instanceof HashMap) {
						@SuppressWarnings("unchecked")
						Map<String, Object> tokenMap = (Map<String, Object>) result
								.getRawMessage();
						String token = (String) tokenMap.get("token_key");
						String tokenSecret = (String) tokenMap
								.get("token_secret");
						mUserPlugin.onModulePluginSuccessAction(token,
								tokenSecret, moduleId);
						try {
							mDialog.dismiss();
						} catch (Exception e) {
						}
					}
				} else {
					LogUtil.e(tag, result.getMessage());
				}
			}
		};
	}

	/**
	 * Click entry point for the dialog's views, dispatched by view id; an id that is not listed
	 * falls to default and does nothing.
	 */
	LoginListener mListener = new LoginListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case UserUiInterface.ID_BUTTON_LEDOU_LOGIN:
				checkLedouLogin();
				break;
			case UserUiInterface.ID_BUTTON_REG_ACTION:
				checkLedouReg();
				break;
			case UserUiInterface.ID_BUTTON_FORUM:
				CalbeDexAPI.onActionReportEvent(UserActionIDDef.FORUM_ACITON_ID);
				ForumDialog forumDialog = new ForumDialog(
						mUserPlugin.getActivity(), mUserPlugin);
				try {
					// Any exception from showing the forum dialog is caught and ignored, so the
					// login dialog stays usable.
					forumDialog.show();
				} catch (Exception e) {

				}
				break;
			case UserUiInterface.ID_BUTTON_FIND_PASSWORD:
				CalbeDexAPI.onActionReportEvent(1050);
				mPanel.switchFindPwdPage();
				break;
			case UserUiInterface.REG_GET_CODE_BUTTON:
				// Both code buttons send the same request; the target decides what the handler
				// does with the reply: 6 also switches to the phone registration page, and 8 only
				// restarts the countdown.
				getCode(6);
				break;
			case UserUiInterface.REG_GET_CODE_AGAINT_BUTTON:
				getCode(8);
				break;
			case UserUiInterface.ID_BUTTON_REG_ACTION_BY_PHONE:
				LedouRegByMobile();
				break;
			case 528:
				CalbeDexAPI.onActionReportEvent(UserActionIDDef.CONTACT_ACITON_ID);
				// ACTION_DIAL opens the dialer with the number from the resource
				// "chat_contact_tel" filled in; it does not place the call.
				Uri uri = Uri.parse("tel:"+mUserPlugin.getResourceManager().getString("chat_contact_tel"));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				mUserPlugin.getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onUiInitFinish(Dialog dialog, int kind) {
		}

		@Override
		public void onUserModuleClickEvent(UserModule module) {
			// Loads the module through UserPlugin.post. LoginType is written to SkynetCache only
			// for the QQ and WeChat types, so other modules leave any earlier value in place. If
			// no module interface loads, nothing opens.
			mUserPlugin.post(new Runnable() {

				@Override
				public void run() {
					UserModuleInterface userModuleInterface = UserModuleLoader
							.getInstance(
									mUserPlugin.getActivity().getApplication())
							.loadUserModuleInterface(mUserPlugin,
									module.moduleId);// 加载完第三方登录插件jar
					moduleId = module.moduleId;
					if (moduleId == UserPlugin.QQ_LOGIN_TYPE) {
						SkynetCache.get().put("LoginType", "qqlogin");
					} else if (moduleId == UserPlugin.WEIXIN_LOGIN_TYPE) {
						SkynetCache.get().put("LoginType", "wechatlogin");
					}

					if (userModuleInterface != null) {
						userModuleInterface.showLoginView(
								mUserPlugin.getActivity(),
								mUserPlugin.getExtraInfo(),
								modulePluginResultHandler);// 调用第三方登录的入口
					}
				}
			});
		}
	};

	/**
	 * Bound to the main looper, so the countdown ticks and button updates run on the UI thread
	 * even when a getCode callback posts them from another thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			// The resend button is looked up on every message. Only the tick case checks it for
			// null.
			Button accessCodeBtn = (Button) mDialog.findViewById(UserUiInterface.REG_GET_CODE_AGAINT_BUTTON);
			switch (msg.what) {
			case 6:
				CalbeDexAPI.onActionReportEvent(1025);
				// arg1 is 1 only on a getCode success. After switching the page, an empty message
				// 8 (obj null, so not "fail") starts the countdown.
				if (msg.arg1 == 1) {
					mPanel.switchRegPageByPhone();
					mHandler.sendEmptyMessage(8);
				}
				break;
			case 8:
				if ("fail".equals(msg.obj)) {
					break;
				}
				CalbeDexAPI.onActionReportEvent(1026);
				accessCodeBtn.setEnabled(false);
				accessCodeBtn.setTextColor(Color.parseColor("#999999"));
				accessCodeBtn.setText(String.format((mUserPlugin
						.getResourceManager()
						.getString("dgc_obtain_againt")), 120));
				// Countdown trace: the button shows 120 now, and after 1 s a tick with arg1 120
				// shows 120 again and schedules 119. The ticks continue to arg1 0, so the button
				// comes back about 121 s after the code was sent.
				countDown(120);
				break;
			case REG_GET_CODE_CUT_DOWN:
				if (accessCodeBtn != null) {
					// Each tick with arg1 above zero shows the count and schedules arg1 − 1 one
					// second later. At zero the button is enabled again, its colour is reset and
					// it shows the "get again" text.
					if (msg.arg1 > 0) {
						accessCodeBtn.setText(String.format((mUserPlugin
								.getResourceManager()
								.getString("dgc_obtain_againt")), msg.arg1));
						countDown(msg.arg1 - 1);
					} else {
						accessCodeBtn.setEnabled(true);
						accessCodeBtn.setTextColor(Color.parseColor("#fe9500"));
						accessCodeBtn.setText(mUserPlugin.getResourceManager()
								.getString("string_get_access_code_againt"));
					}
				}
				break;
			}
		}
		
	};

	public LoginListener getLoginListener() {
		return mListener;
	}

	/**
	 * Reads the name and password from the login page. Any exception thrown while starting the
	 * login is caught, and the loading bar is closed so it does not stay on screen.
	 */
	private void checkLedouLogin() {
		TextView loginNameTextView = (TextView) mDialog.findViewById(UserUiInterface.ID_LEDOU_INPUT_USERNAME);
		TextView loginPasswordTextView = (TextView) mDialog.findViewById(UserUiInterface.ID_LEDOU_INPUT_PASSWORD);

		String loginName = loginNameTextView.getText().toString().trim();
		String loginPassword = loginPasswordTextView.getText().toString().trim();

		try {
			CalbeDexAPI.onActionReportEvent(UserActionIDDef.INPUT_LOGIN_ACITON_ID);
			// 如果为默认密码，先查私有缓存账户，再查本地账户
			if (DEFAULT_PWD.equals(loginPassword)) {
				LedouAccounts account = mulUser.findPrivateCache(
						mUserPlugin.getApplicationContext(), loginName);
				if (account == null) {
					LedouAccounts publicAccount = mulUser.findLocalAccount(loginName);
					if (publicAccount == null) {
						doLedouLoginAction(loginName, loginPassword);
					} else {
						account = publicAccount;
						doLedouLoginAction(account, 15);
					}
				} else {
					doLedouLoginAction(account);
				}
			} else {
				doLedouLoginAction(loginName, loginPassword);
			}
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
			mUserPlugin.closeLoadingBar();
		}
	}

	/**
	 * Empty checks come first: an empty name shows only the name toast, even when the password is
	 * also empty. The loading bar opens only after both checks pass.
	 */
	public void doLedouLoginAction(String loginName, String loginPassword) {
		if (TextUtils.isEmpty(loginName)) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_login_failed_name_empty"));
		} else if (TextUtils.isEmpty(loginPassword)) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_login_failed_password_empty"));
		} else {
			UserPlugin.LoginParams loginParams = new UserPlugin.LoginParams();
			loginParams.username = loginName;
			loginParams.password = loginPassword;
			loginParams.verifyListener = new UserPlugin.VerifyCodeListener() {

				@Override
				public void onVerifyComplete(final int result,
						final String message) {
					mUserPlugin.post(new Runnable() {

						@Override
						public void run() {
							// Only RESULT_OK and RESULT_ERROR are handled; any other result code
							// leaves the loading bar and the dialog as they are.
							if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
								mUserPlugin.closeLoadingBar();
								mDialog.dismiss();
								LedouAccounts account = new LedouAccounts();
								// The account stored in the cache uses the name after
								// uniteUserName, and the token and secret the helper holds after
								// the login.
								account.username = mUserPlugin.uniteUserName(loginName);
								account.token = mUserPlugin.getUserHelper().getAccessToken();
								account.secret = mUserPlugin.getUserHelper().getTokenSecret();
								mulUser.savePrivateCache(mUserPlugin.getApplicationContext(),account);
							} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
								mUserPlugin.closeLoadingBar();
								mUserPlugin.makeToast(mUserPlugin
										.getResourceManager().getString(
												"chat_login_fail")
										+ "\uff0c "
										+ message);

							}
						}
					});
				}
			};
			mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
			mUserPlugin.ledouLoginAction(loginParams);
		}
	}

	/**
	 * Logs in again from a cached account through ledouLoginActionByToken. On success it updates
	 * that same account object with the fresh token and secret, caches it and shows the welcome
	 * page; on error it clears the password field.
	 */
	public void doLedouLoginAction(final LedouAccounts account) {
		UserPlugin.VerifyCodeListener listener = new UserPlugin.VerifyCodeListener() {

			@Override
			public void onVerifyComplete(final int result, final String message) {
				mUserPlugin.post(new Runnable() {

					@Override
					public void run() {
						if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
							mUserPlugin.closeLoadingBar();
							mDialog.dismiss();
							account.username = mUserPlugin.uniteUserName(account.username);
							account.token = mUserPlugin.getUserHelper().getAccessToken();
							account.secret = mUserPlugin.getUserHelper().getTokenSecret();
							mulUser.savePrivateCache(
									mUserPlugin.getApplicationContext(),
									account);
							mPanel.gotoWelcomePage();
						} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
							mUserPlugin.closeLoadingBar();
							mUserPlugin.makeToast(mUserPlugin
									.getResourceManager().getString(
											"chat_login_fail")
									+ "\uff0c "
									+ message);
							mPanel.clearPwd();
						}
					}
				});
			}
		};
		mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
		mUserPlugin.ledouLoginActionByToken(account, listener);
	}

	/**
	 * Same flow as the token variant, but the login goes through ledouLoginActionByOAuth;
	 * checkLedouLogin calls it for local accounts with type 15.
	 */
	public void doLedouLoginAction(final LedouAccounts account, int type) {
		UserPlugin.VerifyCodeListener listener = new UserPlugin.VerifyCodeListener() {

			@Override
			public void onVerifyComplete(final int result, final String message) {
				mUserPlugin.post(new Runnable() {

					@Override
					public void run() {
						if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
							mUserPlugin.closeLoadingBar();
							mDialog.dismiss();
							account.username = mUserPlugin
									.uniteUserName(account.username);
							account.token = mUserPlugin.getUserHelper()
									.getAccessToken();
							account.secret = mUserPlugin.getUserHelper()
									.getTokenSecret();
							mulUser.savePrivateCache(
									mUserPlugin.getApplicationContext(),
									account);
							mPanel.gotoWelcomePage();
						} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
							mUserPlugin.closeLoadingBar();
							mUserPlugin.makeToast(mUserPlugin
									.getResourceManager().getString(
											"chat_login_fail")
									+ "\uff0c "
									+ message);
							mPanel.clearPwd();
						}
					}
				});
			}
		};
		mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
		mUserPlugin.ledouLoginActionByOAuth(account, listener);
	}

	/**
	 * Reads the registration page fields; as with login, any exception closes the loading bar.
	 */
	private void checkLedouReg() {
		TextView loginNameTextView = (TextView) mDialog.findViewById(UserUiInterface.ID_REGISTER_INPUT_USERNAME);
		TextView loginPasswordTextView = (TextView) mDialog
				.findViewById(UserUiInterface.ID_REGISTER_INPUT_PASSWORD);

		String loginName = loginNameTextView.getText().toString().trim();
		String loginPassword = loginPasswordTextView.getText().toString().trim();

		try {
			CalbeDexAPI.onActionReportEvent(UserActionIDDef.REG_ACITON_ID);
			doRegisterAction(loginName, loginPassword);
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
			mUserPlugin.closeLoadingBar();
		}
	}

	/**
	 * Checks the name and then the password in order, shows the first failing rule as a toast, and
	 * sends the register request only when every check passes.
	 */
	private void doRegisterAction(String loginName, String loginPassword) {
		if (TextUtils.isEmpty(loginName)) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_login_failed_name_empty"));
		} else {
			try {
				// The name must be 6 to 16 bytes in GBK. If GBK is unsupported, the exception is
				// swallowed and this length check is skipped.
				if (loginName.getBytes("gbk").length < 6
						|| loginName.getBytes("gbk").length > 16) {
					mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
							"chat_register_username_invalid_0"));
					return;
				}
			} catch (UnsupportedEncodingException e) {
			}
			// Rule order, traced: "a12345" passes every check; "ab-123" fails the alphanumeric
			// check; "123456" is all digits; "1abcde" does not start with a letter. Because only
			// ASCII passes here, the GBK byte count above equals the character count.
			if (!loginName.matches("[a-zA-Z0-9]{0,16}")) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_register_username_invalid_1"));
			} else if (loginName.matches("[0-9]{0,16}")) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_register_username_invalid_2"));
			} else if (!loginName.substring(0, 1).matches("[a-zA-Z]{1}")) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_register_username_invalid_4"));
			} else if (TextUtils.isEmpty(loginPassword)) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_login_failed_password_empty"));
			} else if (loginPassword.length() < 6 || loginPassword.length() > 20) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_register_password_invalid_1"));
			} else if (!loginPassword.matches("[a-zA-Z0-9_]{0,20}")) {
				mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
						"chat_register_password_invalid_2"));
			} else {
				UserPlugin.LoginParams loginParams = new UserPlugin.LoginParams();
				loginParams.username = loginName;
				loginParams.password = loginPassword;
				loginParams.verifyListener = new UserPlugin.VerifyCodeListener() {

					@Override
					public void onVerifyComplete(final int result,
							final String message) {
						mUserPlugin.post(new Runnable() {

							@Override
							public void run() {
								// Success also reports event 1022. An error reports the
								// registration failure event and shows the server message after
								// the failure text.
								if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
									mUserPlugin.makeToast(mUserPlugin
											.getResourceManager().getString(
													"chat_reg_success"));
									mUserPlugin.closeLoadingBar();
									mDialog.dismiss();
									LedouAccounts account = new LedouAccounts();
									account.username = mUserPlugin
											.uniteUserName(loginName);
									account.token = mUserPlugin.getUserHelper()
											.getAccessToken();
									account.secret = mUserPlugin.getUserHelper()
											.getTokenSecret();
									mulUser.savePrivateCache(mUserPlugin.getApplicationContext(), account);
									CalbeDexAPI
											.onActionReportEvent(1022);
								} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
									mUserPlugin.closeLoadingBar();
									mUserPlugin
											.makeToast(mUserPlugin
													.getResourceManager()
													.getString("chat_reg_failure")
													+ "\uff0c "
													+ message);
									// 统计
									CalbeDexAPI
											.onActionReportEvent(UserActionIDDef.REG_FAILURE_ACITON_ID);

								}
							}
						});
					};
				};
				mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
				mUserPlugin.register(loginParams);
			}
		}
	}

	public interface LoginListener extends View.OnClickListener {
		void onUiInitFinish(Dialog dialog, int kind);

		void onUserModuleClickEvent(UserModule module);
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public void setPanel(LoginPanel panel) {
		mPanel = panel;
	}

	/**
	 * Phone number read by the last getCode call. LedouRegByMobile registers with this stored
	 * value, not with what the phone field holds when register is clicked.
	 */
	private String phoneNum;

	/**
	 * 获取验证码
	 */
	private void getCode(final int target) {
		// If the phone field is missing, phoneNum keeps its earlier value, and checkPhone tests
		// that value.
		TextView phoneText = (TextView) mDialog.findViewById(UserUiInterface.ID_REGISTER_INPUT_PHONE);
		if (phoneText != null) {
			phoneNum = phoneText.getText().toString().trim();
		}
		if (checkPhone()) {
			UserRequest.getCode(phoneNum, "register", new RequestCallback() {

				@Override
				public void onSuccess(Object object) {
					Log.e(tag, "success=" + object.toString());
					// Only a reply whose text contains "success" posts a message to the handler;
					// any other reply posts nothing, so no page switch or countdown starts.
					if (object.toString().contains("success")) {
						Log.e(tag, "获取验证码成功");
						Message msg = mHandler.obtainMessage(target, "ok");
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(ServerError error) {
					Log.e(tag, error.toString());
					// An err_code of -1 shows a local error text instead of the server error. The
					// "fail" message then makes target 8 stop early and target 6 skip the page
					// switch.
					if (error.err_code != -1) {
						mUserPlugin.makeToast(error.toString());
					} else {
						mUserPlugin.makeToast(mUserPlugin
								.getResourceManager().getString(
										"dgc_get_code_error"));
					}
					Message msg = mHandler.obtainMessage(target, "fail");
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}

			});
		}
	}

	/**
	 * Rejects only a null or empty number, with a toast; it does not check the number's format.
	 */
	private boolean checkPhone() {
		boolean result = true;
		if (TextUtils.isEmpty(phoneNum)) {
			mUserPlugin.makeToast(mUserPlugin
					.getString("dgc_phone_num_is_empty"));
			result = false;
		}
		return result;
	}

	/*
	 * 添加定时器 验证码设置两分钟
	 */
	private void countDown(int times) {
		// Schedules one countdown tick with the remaining seconds in arg1, one second from now.
		Message msg = mHandler.obtainMessage();
		msg.what = REG_GET_CODE_CUT_DOWN;
		msg.arg1 = times;
		mHandler.sendMessageDelayed(msg, 1000L);
	}

	/**
	 * Reads the code and new password, and registers with the phoneNum stored by getCode.
	 */
	private void LedouRegByMobile() {
		TextView codeTextView = (TextView) mDialog
				.findViewById(UserUiInterface.ID_REGISTER_INPUT_ACCESS_CODE);
		TextView pwdTextView = (TextView) mDialog
				.findViewById(UserUiInterface.ID_REGISTER_INPUT_NEW_PWD);

		String code = codeTextView.getText().toString().trim();
		String pwd = pwdTextView.getText().toString().trim();

		try {
			CalbeDexAPI.onActionReportEvent(1027);
			doRegisterActionByMobile(phoneNum, code, pwd);
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
			mUserPlugin.closeLoadingBar();
		}
	}

	/**
	 * Applies the same password rules as username registration, then sends the mobile number as
	 * the username together with the verify code. codeType is sent as "3".
	 */
	private void doRegisterActionByMobile(String mobile,String code, String loginPassword) {
		if (TextUtils.isEmpty(loginPassword)) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_login_failed_password_empty"));
		} else if (loginPassword.length() < 6 || loginPassword.length() > 20) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_register_password_invalid_1"));
		} else if (!loginPassword.matches("[a-zA-Z0-9_]{0,20}")) {
			mUserPlugin.makeToast(mUserPlugin.getResourceManager().getString(
					"chat_register_password_invalid_2"));
		} else {
			UserPlugin.LoginParams loginParams = new UserPlugin.LoginParams();
			loginParams.username = mobile;
			loginParams.password = loginPassword;
			loginParams.verifyCode = code;
			loginParams.codeType = "3";
			loginParams.verifyListener = new UserPlugin.VerifyCodeListener() {

				@Override
				public void onVerifyComplete(final int result,
						final String message) {
					mUserPlugin.post(new Runnable() {

						@Override
						public void run() {
							// Success saves the account under the united mobile number and reports
							// event 1028; an error reports event 1029.
							if (result == UserPlugin.VerifyCodeListener.RESULT_OK) {
								mUserPlugin.makeToast(mUserPlugin
										.getResourceManager().getString(
												"chat_reg_success"));
								mUserPlugin.closeLoadingBar();
								mDialog.dismiss();
								LedouAccounts account = new LedouAccounts();
								account.username = mUserPlugin
										.uniteUserName(mobile);
								account.token = mUserPlugin.getUserHelper()
										.getAccessToken();
								account.secret = mUserPlugin.getUserHelper()
										.getTokenSecret();
								mulUser.savePrivateCache(mUserPlugin.getApplicationContext(), account);
								CalbeDexAPI
										.onActionReportEvent(1028);
							} else if (result == UserPlugin.VerifyCodeListener.RESULT_ERROR) {
								mUserPlugin.closeLoadingBar();
								mUserPlugin
										.makeToast(mUserPlugin
												.getResourceManager()
												.getString("chat_reg_failure")
												+ "\uff0c "
												+ message);
								// 统计
								CalbeDexAPI
										.onActionReportEvent(1029);

							}
						}
					});
				};
			};
			mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
			mUserPlugin.register(loginParams);
		}
	}

}
