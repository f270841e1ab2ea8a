/*
 * A user-login module that shows a full-screen form for a RenRen account, sends the name and
 * password to the server on NetworkHelper's executor, and reports to the PluginResultHandler given
 * to showLoginView. showLoginView must run first: it stores the activity, handler and UITool sizer
 * that the dialog, the submit path and the callbacks read later, and each call replaces them. The
 * caller gets OK with a token map after a successful request, or CANCEL when the form is backed
 * out. A failed request only shows a toast and keeps the form open, so no result is sent then.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserModuleInterface;
import com.s1.lib.util.DrawableUtils;
import com.s1.lib.widget.TitleBar;
import com.dornero.android.user.bean.SocialLoginInfo;
import com.dornero.android.user.util.UITool;

import java.util.HashMap;
import java.util.Map;

public class RenRenUserPlugin implements UserModuleInterface
{ 
  /**
   * Reported to CalbeDexAPI each time a plugin instance is built.
   */
  public static int RENREN_LOGIN_ACITON_ID = 1013;
  /**
   * The plugin's application context, read here only to build resourceLoader; the dialog is built
   * on the activity instead.
   */
  private Context context;
  /**
   * Set by showLoginView. renrenLoginAction, which passes it to showLoadingBar, is reached only
   * from the dialog's submit button, and that dialog exists only after showLoginView has stored
   * this.
   */
  private Activity activity = null;
  Plugin plugin;
  /**
   * Supplies the form's labels, hints, button text and the empty-input toast from
   * skynet/user/renren values.xml; the dialog title comes from plugin.getString instead.
   */
  protected ResourceLoader resourceLoader;
  /**
   * Handler from the latest showLoginView call; both SocialLoginCallback.onSuccess and
   * LoginCancelListener report to it.
   */
  PluginResultHandler loginHandler;
  /**
   * Built per showLoginView call from the activity; RenRenLoginDialog's constructor reads it for
   * every scaled size, so it must exist before the dialog is created.
   */
  private UITool sizer;
  Dialog dialog = null;
  private String extraInfo = null;
  /**
   * Returned by getLoginType; the request in renrenLoginAction sends its own type string "2", not
   * this value.
   */
  private static final int LOGIN_TYPE = 4;

  /**
   * Registers and loads the module's string file before anything else, because both
   * renrenLoginAction and the dialog read strings through resourceLoader.
   */
  public RenRenUserPlugin(Plugin userPlugin)
  {
    this.plugin = userPlugin;
    this.context = userPlugin.getApplicationContext();
    this.resourceLoader = new ResourceLoader(this.context);
    this.resourceLoader.addResources("skynet/user/renren", "string", new String[] { "values.xml" });
    this.resourceLoader.load();

    CalbeDexAPI.onActionReportEvent(RENREN_LOGIN_ACITON_ID);
  }

  @Override
  public int getLoginType()
  {
    return LOGIN_TYPE;
  }

  /**
   * This module offers no followers, friends or bilateral URL: each of these three getters returns
   * null, so callers must accept null.
   */
  @Override
  public String getFollowersUrl()
  {
    return null;
  }

  @Override
  public String getFriendsUrl()
  {
    return null;
  }

  @Override
  public String getBilateralUrl()
  {
    return null;
  }

  /**
   * Order matters here: the sizer must be built before the dialog, whose constructor reads it
   * together with the activity. Each call creates a new dialog and replaces this.dialog.
   */
  @Override
  public void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler)
  {
    this.activity = activity;
    this.extraInfo = extraInfo;
    this.loginHandler = handler;
    this.sizer = new UITool(activity, this.plugin);

    this.dialog = new RenRenLoginDialog(activity);
    // Attached before show, so both the Back key and the title-bar back button report CANCEL
    // through this listener.
    this.dialog.setOnCancelListener(new LoginCancelListener(this));
    this.dialog.show();
  }

  /**
   * dismiss() does not fire the OnCancelListener, so a successful login does not also send CANCEL
   * to loginHandler; the null check covers a call made before any form was shown.
   */
  protected void onGetAccountSuccess()
  {
    if (this.dialog != null)
    {
      this.dialog.dismiss();
    }
  }

  /**
   * Both values arrive trimmed from LoginSubmitClickListener; for example a name of "   " becomes
   * "" and gets the toast, with no request sent. On valid input the loading bar opened here is
   * closed only in SocialLoginCallback, on success or on failure.
   */
  final void renrenLoginAction(String loginName, String loginPassword)
  {
    if ((!TextUtils.isEmpty(loginName)) && (!TextUtils.isEmpty(loginPassword)))
    {
      this.plugin.showLoadingBar(this.activity);
      // Channel id and UDID are read from SkynetCache at each press, so every attempt uses the
      // current values.
      String channelId = SkynetCache.get().getChannelId();
      String newUDID = SkynetCache.get().getNewUDID();
      SocialLoginCallback callback = new SocialLoginCallback(this);
      // SocialRegisterTask takes the password before the name, the same order snsSocialLogin uses.
      NetworkHelper.getExecutor().execute(new SocialRegisterTask(channelId, newUDID, loginPassword, loginName, "2", callback));
    }
    else
    {
      this.plugin.makeToast(this.resourceLoader.getString("chat_login_failed_empty"));
    }
  }

  private void snsSocialLogin(String channelId, String type, String username, String password, String uuid, boolean needRequestNewAddress, ResultCallback cb)
  {
    NetworkHelper.getExecutor().execute(new SocialRegisterTask(channelId, uuid, password, username, type, cb));
  }

  /**
   * The server's answer to the RenRen account (sns/social_login): the module's result handler gets
   * OK with token_key and token_secret, as the other modules give them; a refusal is shown and the
   * form stays.
   */
  static final class SocialLoginCallback implements RequestCallback
  {
    final RenRenUserPlugin renren;

    SocialLoginCallback(RenRenUserPlugin renren)
    {
      this.renren = renren;
    }

    /**
     * Steps run in this order: the loading bar is closed, the form is dismissed, then the result
     * is sent. The result must be a SocialLoginInfo for the cast to hold; no field of it other
     * than the two tokens is forwarded.
     */
    @Override
    public void onSuccess(Object result)
    {
      renren.plugin.closeLoadingBar();
      renren.onGetAccountSuccess();
      SocialLoginInfo info = (SocialLoginInfo) result;
      Map<String, Object> token = new HashMap<String, Object>();
      token.put("token_key", info.token_key);
      token.put("token_secret", info.token_secret);
      renren.loginHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, token));
    }

    /**
     * loginHandler is not called here, so the caller hears nothing until a later attempt succeeds
     * or the form is cancelled; the toast text is error.toString().
     */
    @Override
    public void onFail(ServerError error)
    {
      renren.plugin.closeLoadingBar();
      renren.plugin.makeToast(error.toString());
    }
  }

  /** Closing the form cancels the RenRen login. */
  static final class LoginCancelListener implements DialogInterface.OnCancelListener
  {
    final RenRenUserPlugin renren;

    LoginCancelListener(RenRenUserPlugin renren)
    {
      this.renren = renren;
    }

    /**
     * The PluginResult is built from the CANCEL status alone, with no payload.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
      renren.loginHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
    }
  }

  /**
   * Calls cancel() rather than dismiss(), so the title-bar button goes through the same
   * OnCancelListener as the Back key and reports CANCEL.
   */
  final class LoginBackClickListener implements View.OnClickListener
  {
    final Dialog dialog;

    LoginBackClickListener(Dialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
      dialog.cancel();
    }
  }

  /** Sends the name (row 322) and password (row 357) of the form. */
  final class LoginSubmitClickListener implements View.OnClickListener
  {
    final Dialog dialog;

    LoginSubmitClickListener(Dialog dialog)
    {
      this.dialog = dialog;
    }

    /**
     * Both fields are looked up by id on every click, so these ids must match the ones given to
     * addEditTextWithLabel in RenRenLoginDialog.
     */
    @Override
    public void onClick(View v)
    {
      renrenLoginAction(((TextView) dialog.findViewById(322)).getText().toString().trim(),
          ((TextView) dialog.findViewById(357)).getText().toString().trim());
    }
  }

  /**
   * Full-screen dialog whose whole layout is built in its constructor. The structure is a
   * RelativeLayout root, a title bar with a back button, and a body under it holding a vertical
   * form of two labelled inputs and a submit button.
   */
  final class RenRenLoginDialog extends Dialog
  {
    private Context context;
    private RelativeLayout rootLayout = null;
    private RelativeLayout bodyLayout = null;
    private LinearLayout formLayout = null;
    /**
     * TITLE_BAR_ID is set on the title bar so the BELOW rules can place the body under it; FORM_ID
     * is set on the form container.
     */
    private static final int TITLE_BAR_ID = 10010;
    private static final int FORM_ID = 10100;

    public RenRenLoginDialog(Context context)
    {
      // This theme fills the screen and drops the window's own title, so the TitleBar added below
      // is the only header.
      super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
      this.context = context;
      
      this.rootLayout = new RelativeLayout(this.context);
      this.rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
      setContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      this.bodyLayout = new RelativeLayout(this.context);
      RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // The rule refers to the bar by id even though the bar is added to root later;
      // RelativeLayout resolves such rules when it lays out its children.
      bodyParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
      // Horizontal padding only, scaled by the sizer; top and bottom stay 0.
      this.bodyLayout.setPadding(sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT), 0, sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT), 0);
      this.rootLayout.addView(this.bodyLayout, bodyParams);

      TitleBar titleBar = new TitleBar(this.context, plugin);
      titleBar.setId(TITLE_BAR_ID);
      
      titleBar.setTitle(plugin.getString("chat_title_renren_login"));
      // The selector swaps between the normal and pressed images of the back button.
      titleBar.setBackDrawable(DrawableUtils.newSelector(plugin.getDrawable("dgc_image_back_normal.png"), plugin.getDrawable("dgc_image_back_press.png")));
      
      titleBar.setOnBackClickListener(new LoginBackClickListener(this));
      
      // The right button takes no space.
      titleBar.setRightButtonVisibility(View.GONE);
      rootLayout.addView(titleBar);

      this.formLayout = new LinearLayout(this.context);
      this.formLayout.setOrientation(LinearLayout.VERTICAL);
      this.formLayout.setId(FORM_ID);
      
      RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      formParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
      this.bodyLayout.addView(this.formLayout, formParams);

      // Built on the outer activity rather than this.context; both are the activity passed to
      // showLoginView.
      LinearLayout inputLayout = new LinearLayout(activity);
      inputLayout.setId(339);
      inputLayout.setFocusableInTouchMode(true);
      inputLayout.setFocusable(true);
      inputLayout.setOrientation(LinearLayout.VERTICAL);
      inputLayout.setBackgroundDrawable(plugin.getDrawable("dgc_edittext_bg.9.png"));
      
      LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Scaled top margin that keeps the input box clear of the top of the body.
      inputParams.topMargin = sizer.fitToUI(UITool.LEAVE_TITLE_MARGIN_TOP);
      this.formLayout.addView(inputLayout, inputParams);

      // Id 322 is the one LoginSubmitClickListener reads for the name.
      View usernameRow = sizer.addEditTextWithLabel(resourceLoader.getString("chat_username_label"), 322, resourceLoader.getString("chat_renren_username_hint"), false);
      
      inputLayout.addView(usernameRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      
      View divider = new View(activity);
      divider.setBackgroundColor(Color.parseColor("#F0F0F0"));
      // Divider between the two rows, one scaled unit high via fitToUI(1.0F).
      inputLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizer.fitToUI(1.0F)));

      // Id 357 is the one LoginSubmitClickListener reads for the password.
      inputLayout.addView(sizer.addEditTextWithLabel(resourceLoader.getString("chat_pwd_label"), 357, resourceLoader.getString("chat_pwd_hint"), true), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      Button submitButton = new Button(activity);
      submitButton.setBackgroundDrawable(DrawableUtils.newSelector(plugin.getDrawable("dgc_button_green.9.png"), plugin.getDrawable("dgc_button_green_action.9.png")));
      submitButton.setTextColor(Color.parseColor(UITool.BUTTON_COLOR));
      submitButton.setTextSize(UITool.BUTTON_FONT_SIZE);
      // Only vertical padding is scaled; the button's width comes from MATCH_PARENT.
      submitButton.setPadding(0, sizer.fitToUI(UITool.BUTTON_PADDING), 0, sizer.fitToUI(UITool.BUTTON_PADDING));
      submitButton.setText(resourceLoader.getString("chat_login_submit"));
      
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The side margin value is reused as the gap between the input box and the button.
      buttonParams.topMargin = sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT);
      this.formLayout.addView(submitButton, buttonParams);

      // Registered last; the listener reads the inputs only when the button is clicked, not when
      // it is built.
      submitButton.setOnClickListener(new LoginSubmitClickListener(this));
    }

    private void buildRootLayout()
    {
      this.rootLayout = new RelativeLayout(this.context);
      this.rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
      setContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      this.bodyLayout = new RelativeLayout(this.context);
      RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      bodyParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
      this.bodyLayout.setPadding(sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT), 0, sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT), 0);
      this.rootLayout.addView(this.bodyLayout, bodyParams);
    }

    private void buildTitleBar()
    {
      TitleBar titleBar = new TitleBar(this.context, plugin);
      titleBar.setId(TITLE_BAR_ID);
      
      titleBar.setTitle(plugin.getString("chat_title_renren_login"));
      titleBar.setBackDrawable(DrawableUtils.newSelector(plugin.getDrawable("dgc_image_back_normal.png"), plugin.getDrawable("dgc_image_back_press.png")));
      
      titleBar.setOnBackClickListener(new LoginBackClickListener(this));
      
      titleBar.setRightButtonVisibility(View.GONE);
      this.rootLayout.addView(titleBar);

      this.formLayout = new LinearLayout(this.context);
      this.formLayout.setOrientation(LinearLayout.VERTICAL);
      this.formLayout.setId(FORM_ID);
      
      RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      formParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
      this.bodyLayout.addView(this.formLayout, formParams);
    }

    private void buildForm()
    {
      LinearLayout inputLayout = new LinearLayout(activity);
      inputLayout.setId(339);
      inputLayout.setFocusableInTouchMode(true);
      inputLayout.setFocusable(true);
      inputLayout.setOrientation(LinearLayout.VERTICAL);
      inputLayout.setBackgroundDrawable(plugin.getDrawable("dgc_edittext_bg.9.png"));
      LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      inputParams.topMargin = sizer.fitToUI(UITool.LEAVE_TITLE_MARGIN_TOP);
      this.formLayout.addView(inputLayout, inputParams);

      View usernameRow = sizer.addEditTextWithLabel(resourceLoader.getString("chat_username_label"), 322, resourceLoader.getString("chat_renren_username_hint"), false);
      inputLayout.addView(usernameRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      View divider = new View(activity);
      divider.setBackgroundColor(Color.parseColor("#F0F0F0"));
      inputLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizer.fitToUI(1.0F)));

      inputLayout.addView(sizer.addEditTextWithLabel(resourceLoader.getString("chat_pwd_label"), 357, resourceLoader.getString("chat_pwd_hint"), true), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      Button submitButton = new Button(activity);
      submitButton.setBackgroundDrawable(DrawableUtils.newSelector(plugin.getDrawable("dgc_button_green.9.png"), plugin.getDrawable("dgc_button_green_action.9.png")));
      submitButton.setTextColor(Color.parseColor(UITool.BUTTON_COLOR));
      submitButton.setTextSize(UITool.BUTTON_FONT_SIZE);
      submitButton.setPadding(0, sizer.fitToUI(UITool.BUTTON_PADDING), 0, sizer.fitToUI(UITool.BUTTON_PADDING));
      submitButton.setText(resourceLoader.getString("chat_login_submit"));
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      buttonParams.topMargin = sizer.fitToUI(UITool.MARGIN_LEFT_RIGHT);
      this.formLayout.addView(submitButton, buttonParams);

      submitButton.setOnClickListener(new LoginSubmitClickListener(this));
    }

    @Override
    protected final void onStop()
    {
      super.onStop();
    }
  }
}
