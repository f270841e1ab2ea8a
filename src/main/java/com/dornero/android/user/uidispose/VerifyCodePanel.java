/*
 * Builds a verification-code form inside a supplied dialog, for a login or registration that must
 * be confirmed with a code. One button asks the server to send a code to the account, and the
 * other stores the entered code on the shared UserPlugin and repeats the interrupted request.
 * setup must run first: it records the plugin and the dialog, and it reads "type" and "loginType",
 * which both click handlers pass to the private helpers. Those helpers choose between the
 * registration parameters, the loginType 5 accounts and the ordinary login parameters, all read
 * from UserPlugin fields that must be filled before the panel is shown.
 */
package com.dornero.android.user.uidispose;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.bean.SocialLoginModule;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.impl.UserRequest;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.LoginUiParams;

import java.util.HashMap;
import java.util.List;

/**
 * 服务器要求验证码（错误码1000）时显示在登录面板里：获取验证码，填写后重新提交登录或注册。
 * params: type 为 account_login 或 account_register，loginType 为发起时的 LoginStatus。
 */
public class VerifyCodePanel {
    /**
     * Fixed view ids let the code field built by addEditTextWithLabel be found again inside its
     * row, and let the buttons be identified.
     */
    private static final int ID_CODE = 901;
    private static final int ID_GET_CODE = 902;
    private static final int ID_SUBMIT = 903;

    private UserPlugin mUserPlugin;
    private Dialog mDialog;

    public void setup(Activity activity, List<SocialLoginModule> modules, final HashMap<String, Object> params,
                      final ResourceManager resourceManager, Dialog dialog) {
        mUserPlugin = UserPlugin.getInstance();
        mDialog = dialog;
        UITool uiTool = mUserPlugin.getUiTool();
        final String type = (String) params.get("type");
        // params must hold "type" as a String and "loginType" as an Integer; a missing loginType
        // throws NullPointerException when it is unboxed here.
        final int loginType = (Integer) params.get("loginType");

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(resourceManager.getDrawable("dgc_window_bg.9.png"));
        root.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(20), uiTool.fitToImage(15), uiTool.fitToImage(20));

        TextView title = new TextView(activity);
        title.setText(resourceManager.getString("title_access_code"));
        title.setTextColor(Color.parseColor("#e6710a"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiParams.FONT_SIZE_TITLE);
        root.addView(title);

        LinearLayout codeRow = uiTool.addEditTextWithLabel(resourceManager.getString("title_access_code"),
                ID_CODE, resourceManager.getString("dgc_input_access_code"), false);
        codeRow.setBackgroundDrawable(resourceManager.getDrawable("dgc_edittext_bg.9.png"));
        final Button getCode = new Button(activity);
        getCode.setId(ID_GET_CODE);
        getCode.setText(resourceManager.getString("string_get_access_code"));
        getCode.setBackgroundDrawable(UiUtil.getStateDrawable(resourceManager.getDrawable("dgc_obtain_normal.9.png"),
                resourceManager.getDrawable("dgc_obtain_press.9.png")));
        codeRow.addView(getCode);
        root.addView(codeRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The lookup works only because the same ID_CODE was handed to addEditTextWithLabel when
        // the row was built.
        final EditText codeInput = (EditText) codeRow.findViewById(ID_CODE);

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is resolved when the button is clicked, not during setup, so it
                // reflects the UserPlugin fields at the moment of the click.
                UserRequest.getCode(accountName(type, loginType), type, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // After a successful send the button is disabled, so this panel asks for a
                        // code at most once per success.
                        getCode.setEnabled(false);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        mUserPlugin.makeToast(resourceManager.getString("dgc_get_code_error"));
                    }
                });
            }
        });

        Button submit = new Button(activity);
        submit.setId(ID_SUBMIT);
        submit.setText(resourceManager.getString("chat_btn_sure"));
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundDrawable(UiUtil.getStateDrawable(resourceManager.getDrawable("dgc_button_green.9.png"),
                resourceManager.getDrawable("dgc_button_green_action.9.png")));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty; in that case the hint text
                // is shown as a toast and nothing is resubmitted.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    mUserPlugin.makeToast(resourceManager.getString("dgc_input_access_code"));
                    return;
                }
                // resubmit takes no code argument, so the code reaches the repeated request only
                // through this shared field.
                mUserPlugin.verifycode = code;
                resubmit(type, loginType);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = uiTool.fitToImage(20);
        root.addView(submit, lp);

        dialog.setContentView(root);
        // setContentView has already replaced the content, so calling setup on a dialog that is
        // already visible just swaps the panel in without showing it again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 验证码发往登录或注册所用的账号（手机号）
     */
    private String accountName(String type, int loginType) {
        // The order of the checks matters: a registration wins whatever loginType is, then
        // loginType 5, then ordinary login. For example, "account_login" with loginType 5 returns
        // verifyCodeLedouAccounts.username. Each branch returns null when its holder object is
        // null.
        if ("account_register".equals(type)) {
            return mUserPlugin.registerLoginParams != null ? mUserPlugin.registerLoginParams.username : null;
        }
        if (loginType == 5) {
            return mUserPlugin.verifyCodeLedouAccounts != null ? mUserPlugin.verifyCodeLedouAccounts.username : null;
        }
        return mUserPlugin.verifyCodeLoginParams != null ? mUserPlugin.verifyCodeLoginParams.username : null;
    }

    /**
     * 带上验证码重新发起被拦下的登录或注册
     */
    private void resubmit(String type, int loginType) {
        // The loading bar goes on the plugin's activity, not the panel's. The branching below
        // mirrors accountName, so the code request and the resubmission target the same account.
        mUserPlugin.showLoadingBar(mUserPlugin.getActivity());
        if ("account_register".equals(type)) {
            mUserPlugin.register(mUserPlugin.registerLoginParams);
        } else if (loginType == 5) {
            mUserPlugin.ledouLoginActionByOAuth(mUserPlugin.verifyCodeLedouAccounts,
                    mUserPlugin.verifyCodeAsyncActionListener);
        } else {
            mUserPlugin.ledouLoginAction(mUserPlugin.verifyCodeLoginParams);
        }
    }
}
