/*
 * Builds the login dialog's content once in setup: a header with a centred title and a back/close
 * image above one content area. Each show method clears that area and refills it, so only one page
 * is present at a time. Buttons and links that carry an id share the LoginDialogAction listener.
 * Moves to the register and phone pages and guest login use local click handlers instead. The
 * action receives this dialog and panel in setup, and switchRegPageByPhone, switchFindPwdPage,
 * gotoWelcomePage and clearPwd are public for callers outside the panel.
 */
package com.dornero.android.user.uidispose;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.bean.SocialLoginModule;
import com.dornero.android.user.impl.LoginDialogAction;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.ui.WelcomePage;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.LoginUiParams;

import java.util.List;

/**
 * 登录主面板：乐逗账号登录、注册（用户名或手机号）、找回密码、游客登录和第三方登录入口。
 * 视图id与LoginDialogAction读取的一致，点击都交给它处理。
 */
public class LoginPanel {
    /**
     * Tag for the debug line logged for each social module.
     */
    private static final String TAG = "LoginPanel";

    /**
     * Ids on views shown at the same time must stay distinct, because findViewById returns the
     * first match.
     */
    static final int ID_LOGIN_NAME = 272;
    static final int ID_LOGIN_PWD = 273;
    static final int ID_LOGIN_BTN = 531;
    static final int ID_REG_NAME = 784;
    static final int ID_REG_PWD = 785;
    static final int ID_REG_BTN = 533;
    static final int ID_PHONE = 7;
    static final int ID_GET_CODE = 6;
    static final int ID_GET_CODE_AGAIN = 8;
    static final int ID_PHONE_PWD = 11;
    static final int ID_PHONE_CODE = 12;
    static final int ID_PHONE_REG_BTN = 10;
    static final int ID_CONTACT = 528;
    static final int ID_FORUM = 529;
    static final int ID_FIND_PWD = 530;
    static final int ID_GUEST = 540;

    private Activity mActivity;
    private Dialog mDialog;
    private ResourceManager mResourceManager;
    private UserPlugin mUserPlugin;
    private UITool uiTool;
    /**
     * May be null or empty, in which case no module row is drawn.
     */
    private List<SocialLoginModule> mModules;
    /**
     * One listener shared by every button and link that has an id; it is taken from the action
     * after the action has this dialog and panel.
     */
    private LoginDialogAction.LoginListener mListener;
    /**
     * Each full page sets the title; switchRegPageByPhone keeps the phone page's title.
     */
    private TextView mTitle;
    /**
     * The page area. Every show method removes all its children first, while switchRegPageByPhone
     * edits the phone page in place.
     */
    private LinearLayout mContent;

    public void setup(Activity activity, List<SocialLoginModule> modules,
                      ResourceManager resourceManager, Dialog dialog) {
        mActivity = activity;
        mDialog = dialog;
        mResourceManager = resourceManager;
        mModules = modules;
        mUserPlugin = UserPlugin.getInstance();
        uiTool = mUserPlugin.getUiTool();
        // The dialog and panel are handed to the action before its listener is read and before any
        // view exists.
        LoginDialogAction action = LoginDialogAction.getInstance(mUserPlugin);
        action.setDialog(dialog);
        action.setPanel(this);
        mListener = action.getLoginListener();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(mResourceManager.getDrawable("dgc_window_bg.9.png"));
        // Padding is 15 units on the sides, 10 at the top and 20 at the bottom, in image units
        // scaled by fitToImage.
        root.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(10), uiTool.fitToImage(15), uiTool.fitToImage(20));

        RelativeLayout header = new RelativeLayout(activity);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.parseColor("#e6710a"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiParams.FONT_SIZE_TITLE);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(mTitle, titleLp);
        ImageView close = new ImageView(activity);
        close.setImageDrawable(UiUtil.getStateDrawable(mResourceManager.getDrawable("dgc_image_back_normal.png"),
                mResourceManager.getDrawable("dgc_image_back_press.png")));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回登录页，已在登录页时关闭面板（取消登录）
                if (mContent.findViewById(ID_LOGIN_BTN) == null) {
                    showLoginPage();
                } else {
                    // cancel rather than dismiss, so the dialog's cancel listener runs.
                    mDialog.cancel();
                }
            }
        });
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                uiTool.fitToImage(60), uiTool.fitToImage(60));
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(close, closeLp);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                uiTool.fitToImage(70)));

        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(Color.parseColor(LoginUiParams.BG_COLOR));
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        // Must come after mTitle and mContent exist, since showLoginPage writes to both.
        showLoginPage();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * 登录页
     */
    void showLoginPage() {
        // Clearing first means that returning here from another page rebuilds the page and fills
        // in the last user again.
        mContent.removeAllViews();
        mTitle.setText(mResourceManager.getString("string_ledou_accounts"));
        addInput("string_username", ID_LOGIN_NAME, "chat_username_hint", false);
        addInput("string_password", ID_LOGIN_PWD, "chat_pwd_hint", true);
        // 上次的账号带默认密码：LoginDialogAction 用保存的令牌登录，失败时清掉密码
        String lastUser = mUserPlugin.getUserHelper().getLastUser();
        // The fields are filled only when a last user is saved; a null or empty name leaves both
        // blank.
        if (!TextUtils.isEmpty(lastUser)) {
            ((EditText) mContent.findViewById(ID_LOGIN_NAME)).setText(lastUser);
            ((EditText) mContent.findViewById(ID_LOGIN_PWD)).setText(LoginDialogAction.DEFAULT_PWD);
        }
        addButton("dgc_login", ID_LOGIN_BTN, mListener);

        LinearLayout links = addRow();
        // Id 0 makes addLink set no id, so this link reacts only through its own handler.
        addLink(links, "dgc_register", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterPage();
            }
        });
        addLink(links, "dgc_forget_pwd", ID_FIND_PWD, mListener);
        // This link carries ID_GUEST, but its click calls guestLogin directly instead of going to
        // mListener.
        addLink(links, "dgc_guest_login", ID_GUEST, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserPlugin.guestLogin();
            }
        });

        // The module row is added only when at least one module exists. With two modules, for
        // example, the row holds two links in list order.
        if (mModules != null && !mModules.isEmpty()) {
            LinearLayout moduleRow = addRow();
            // final lets each click handler capture its own module for that iteration.
            for (final SocialLoginModule module : mModules) {
                LogUtil.d(TAG, "social module " + module.type);
                // The text is null here, so the label comes from the module's description set on
                // the returned view instead of from a string resource.
                addLink(moduleRow, null, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onUserModuleClickEvent(module.module);
                    }
                }).setText(module.module.description);
            }
        }
    }

    /**
     * 用户名注册页
     */
    void showRegisterPage() {
        mContent.removeAllViews();
        mTitle.setText(mResourceManager.getString("dgc_register"));
        // The register ids differ from the login ids, so clearPwd finds nothing while this page is
        // shown.
        addInput("string_username", ID_REG_NAME, "chat_register_username_hint", false);
        addInput("string_password", ID_REG_PWD, "chat_pwd_hint", true);
        addButton("dgc_register", ID_REG_BTN, mListener);
        LinearLayout links = addRow();
        // Id 0 here too, so this link reacts only through its own handler, which opens the phone
        // page.
        addLink(links, "dgc_register_by_phone", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhonePage();
            }
        });
    }

    /**
     * 手机注册第一步：输入手机号获取验证码
     */
    void showPhonePage() {
        mContent.removeAllViews();
        mTitle.setText(mResourceManager.getString("dgc_register_by_phone"));
        addInput("string_phone_num", ID_PHONE, "dgc_phone_num_hint", false);
        ((EditText) mContent.findViewById(ID_PHONE)).setInputType(InputType.TYPE_CLASS_PHONE);
        // This page holds only the phone field and the get-code button. switchRegPageByPhone later
        // removes the button and adds the remaining fields.
        addButton("string_get_access_code", ID_GET_CODE, mListener);
    }

    /**
     * 手机注册第二步：验证码已发送，输入验证码和密码
     */
    public void switchRegPageByPhone() {
        // Must run while the phone page is shown: ID_PHONE is looked up in mContent and cast
        // without a null check.
        EditText phone = (EditText) mContent.findViewById(ID_PHONE);
        // The number is frozen once the code step appears.
        phone.setEnabled(false);
        // The button is removed rather than hidden, so ID_GET_CODE no longer resolves and
        // ID_GET_CODE_AGAIN takes its place.
        mContent.removeView(mContent.findViewById(ID_GET_CODE));
        // addInput returns the row, and the resend button is appended to that same row beside the
        // code field.
        LinearLayout codeRow = addInput("title_access_code", ID_PHONE_CODE, "dgc_input_access_code", false);
        Button again = new Button(mActivity);
        again.setId(ID_GET_CODE_AGAIN);
        again.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        again.setBackgroundDrawable(UiUtil.getStateDrawable(mResourceManager.getDrawable("dgc_obtain_normal.9.png"),
                mResourceManager.getDrawable("dgc_obtain_press.9.png"),
                mResourceManager.getDrawable("dgc_btn_getcode_disable.9.png")));
        again.setOnClickListener(mListener);
        codeRow.addView(again, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This runs once per phone page: each call appends another code row, password field and
        // register button.
        addInput("string_password", ID_PHONE_PWD, "chat_pwd_hint", true);
        addButton("dgc_register", ID_PHONE_REG_BTN, mListener);
    }

    /**
     * 找回密码：客服电话和论坛
     */
    public void switchFindPwdPage() {
        mContent.removeAllViews();
        mTitle.setText(mResourceManager.getString("dgc_forget_pwd"));
        TextView text = new TextView(mActivity);
        text.setText(mResourceManager.getString("dgc_find_pwd_text"));
        text.setTextColor(Color.parseColor(LoginUiParams.FONT_COLOR));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiParams.FONT_SIZE);
        // There is no bottom padding; the buttons below provide their own top margin.
        text.setPadding(uiTool.fitToImage(20), uiTool.fitToImage(20), uiTool.fitToImage(20), 0);
        mContent.addView(text);
        // Both buttons carry ids and go to mListener, which tells them apart.
        addButton("dgc_contact", ID_CONTACT, mListener);
        addButton("dgc_forum", ID_FORUM, mListener);
    }

    public void gotoWelcomePage() {
        // Each call builds and shows a new WelcomePage; this panel keeps no reference to it.
        new WelcomePage(mActivity).show();
    }

    public void clearPwd() {
        // The field is null when another page is shown, since only the login page has
        // ID_LOGIN_PWD, and then nothing happens.
        EditText pwd = (EditText) mContent.findViewById(ID_LOGIN_PWD);
        if (pwd != null) {
            pwd.setText("");
        }
    }

    /**
     * Builds a labelled field through UITool, gives it the edit-text background, side margins of
     * COMMOND_MARGIN units and a 15-unit top gap, then returns the row so callers can add to it.
     */
    private LinearLayout addInput(String label, int id, String hint, boolean pwdMode) {
        LinearLayout row = uiTool.addEditTextWithLabel(mResourceManager.getString(label), id,
                mResourceManager.getString(hint), pwdMode);
        row.setBackgroundDrawable(mResourceManager.getDrawable("dgc_edittext_bg.9.png"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(uiTool.fitToImage(LoginUiParams.COMMOND_MARGIN), uiTool.fitToImage(15),
                uiTool.fitToImage(LoginUiParams.COMMOND_MARGIN), 0);
        mContent.addView(row, lp);
        return row;
    }

    /**
     * Builds a full-width green button with white 18sp text and a 20-unit top gap, appended to
     * mContent in call order.
     */
    private Button addButton(String text, int id, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setId(id);
        button.setText(mResourceManager.getString(text));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setBackgroundDrawable(UiUtil.getStateDrawable(mResourceManager.getDrawable("dgc_button_green.9.png"),
                mResourceManager.getDrawable("dgc_button_green_action.9.png")));
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(uiTool.fitToImage(LoginUiParams.COMMOND_MARGIN), uiTool.fitToImage(20),
                uiTool.fitToImage(LoginUiParams.COMMOND_MARGIN), 0);
        mContent.addView(button, lp);
        return button;
    }

    /**
     * Builds a horizontal row with centred content, 15 units below the previous view; links are
     * then added into it left to right.
     */
    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = uiTool.fitToImage(15);
        mContent.addView(row, lp);
        return row;
    }

    /**
     * Id 0 leaves the view without an id, and null text leaves it blank for the caller to fill.
     */
    private TextView addLink(LinearLayout row, String text, int id, View.OnClickListener listener) {
        TextView link = new TextView(mActivity);
        if (id != 0) {
            link.setId(id);
        }
        if (text != null) {
            link.setText(mResourceManager.getString(text));
        }
        link.setTextColor(Color.parseColor("#e6710a"));
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        link.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(10), uiTool.fitToImage(15), uiTool.fitToImage(10));
        link.setOnClickListener(listener);
        row.addView(link);
        return link;
    }
}
