/*
 * Builds a full-screen translucent dialog in which the user sets a security question, an answer
 * and the account password, then shows a confirmation. The constructor reads any saved question
 * from the plugin's privacy info and builds a centered panel. initView adds a header, an account
 * bar and a scrollable content area, and switchMainLayout fills that area. If a question already
 * exists, the form is read-only. Otherwise the confirm button's listener validates the input and
 * calls setMb. On server success, security_question is updated and switchSuccessLayout replaces
 * the contents of mContent, the container both layouts share.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.ui.SpinnerWidget;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.ClearEditText;
import com.dornero.android.user.widget.LoginUiParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The content area has two states, an input form and a success summary. Both are rebuilt from
 * scratch inside mContent, so views from one state never survive into the other.
 */
public class SettingSafeDialog extends Dialog {
    
    private UITool uiTool;

    private Activity mActivity;
    
    /**
     * RelativeLayout rules such as BELOW and RIGHT_OF look up siblings by these ids, so each id
     * used inside one container has to stay distinct.
     */
    private static final int ID_HEADER_LAYOUT = 10010;

    private static final int ID_CONTENT_LAYOUT = 10100;
    
    private static final int ID_ACCOUNTS_LAYOUT = 10104;
    
    private static final int ID_QUESTION_TEXTVIEW = 10101;
    
    private static final int ID_ANSWER_TEXTVIEW = 10102;
    
    private static final int ID_PWD_TEXTVIEW = 10103;
    
    private static final int ID_QUESTION_LAYOUT = 10105;
    
    private static final int ID_ANSWER_LAYOUT = 10106;
    
    private static final int ID_PWD_LAYOUT = 10107;
    
    private static final int SUCCESS_ICON_ID = 10108;
    
    private static final int SAFE_LEVEL_ID = 10109;
    
    private static final int SETED_MB_ID = 10110;

    private RelativeLayout mContent;
    
    /**
     * Text size in scaled pixels (sp), shared by labels and input fields so rows line up.
     */
    private final int label_size = 15;
    
    private SpinnerWidget spinner;
    
    private ClearEditText answer_input, pwd_input;
    
    /**
     * Null or empty means no question is set yet. That case selects the editable form with
     * password row and confirm button; otherwise the answer is masked and no button is shown.
     */
    private String security_question;

    /**
     * Selectable question texts for the spinner; the last entry is also made the editable one.
     */
    private final String[] place;
    
    private UserPlugin userPlugin;

    public SettingSafeDialog(Activity activity, UserPlugin userPlugin) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mActivity = activity;
        this.userPlugin = userPlugin;
        this.place = new String[] {
                userPlugin.getString("dgc_mb_question1"),
                userPlugin.getString("dgc_mb_question2"),
                userPlugin.getString("dgc_mb_question3"),
                userPlugin.getString("dgc_mb_question4"),
                userPlugin.getString("dgc_mb_question5"),
                userPlugin.getString("dgc_mb_question6"),
                userPlugin.getString("dgc_mb_question7"),
                userPlugin.getString("dgc_mb_question8"),
                userPlugin.getString("dgc_mb_question9")
                };
        uiTool = userPlugin.getUiTool();
        setCancelable(true);
        // The saved question is read once, at construction. If privacy info is null or its
        // question is empty, the field stays null and the editable form is built.
        if (userPlugin.getPrivacyInfo() != null
                && !TextUtils.isEmpty(userPlugin.getPrivacyInfo().security_question)) {
            security_question = userPlugin.getPrivacyInfo().security_question;
        }
        // The outer view fills the window and stays transparent, so only the centered, fixed-size
        // root panel is visible over the activity.
        RelativeLayout screen = new RelativeLayout(mActivity);
        screen.setBackgroundColor(Color.TRANSPARENT);
        
        setContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LoginUiParams loginUiParams = new LoginUiParams(mActivity);
        RelativeLayout root = new RelativeLayout(mActivity);
        root.setBackgroundDrawable(userPlugin
                .getDrawable("dgc_window_bg.9.png"));
        
        // Width and height are picked from the orientation at construction time only;
        // setOrientation later changes content margins but not this panel size.
        RelativeLayout.LayoutParams uLayoutParams = new RelativeLayout.LayoutParams(
                (ContextUtil.isLandScape(mActivity)?loginUiParams.SETTING_DIALOG_LAN_WIDTH : loginUiParams.SETTING_DIALOG_POR_WIDTH),
                (ContextUtil.isLandScape(mActivity)?loginUiParams.SETTING_DIALOG_LAN_HEIGHT : loginUiParams.SETTING_DIALOG_POR_HEIGHT));
        uLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        screen.addView(root, uLayoutParams);

        initView(root);
        
    }

    /**
     * Order matters: the account bar is placed BELOW ID_HEADER_LAYOUT and the scroll area BELOW
     * ID_ACCOUNTS_LAYOUT, so each view's anchor must already carry its id.
     */
    private void initView(RelativeLayout root) {
        initHeadView(root);
        initUserInfoBarView(root);
        initContentView(root);
    }

    private void initHeadView(RelativeLayout root) {
        NewHeaderView mHeader = new NewHeaderView(mActivity, userPlugin);
        mHeader.setId(ID_HEADER_LAYOUT);
        mHeader.setTitleText(userPlugin.getString("title_set_safe"));
        mHeader.setLeftButtonImageDrawable(UiUtil.getStateDrawable(
                userPlugin.getDrawable("dgc_image_back_normal.png"),
                userPlugin.getDrawable("dgc_image_back_press.png")));
        mHeader.setLeftButtonOnClickListener(mCloseListener);
        mHeader.setRightButtonVisibility(View.GONE);
        root.addView(mHeader);
    }
    
    private void initUserInfoBarView(RelativeLayout root) {
        RelativeLayout infoLayout = new NewUserInfoBarView(mActivity);
        
        infoLayout.setId(ID_ACCOUNTS_LAYOUT);
        infoLayout.setBackgroundDrawable(userPlugin
                .getDrawable("dgc_bar_account_info.png"));
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, uiTool.fitToImage(52));
        infoParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
        // The negative top margin pulls the bar up under the header by eight scaled units so the
        // two backgrounds meet without a gap.
        infoParams.topMargin = -uiTool.fitToImage(8);
        infoParams.leftMargin = uiTool.fitToImage(3);
        infoParams.rightMargin = uiTool.fitToImage(3);
        root.addView(infoLayout, infoParams);
    }
    
    private void initContentView(RelativeLayout root) {
        ScrollView scroll = new ScrollView(mActivity);
        // fillViewport stretches the content to the scroll view's height, so the MATCH_PARENT
        // bottom block can push the confirm button toward the bottom when the form is short.
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, ID_ACCOUNTS_LAYOUT);
        scrollParams.bottomMargin = uiTool.fitToImage(10);
        root.addView(scroll, scrollParams);
        
        RelativeLayout contentLayout = new RelativeLayout(mActivity);
        contentLayout.setId(ID_CONTENT_LAYOUT);
        // Kept so switchMainLayout, switchSuccessLayout and setOrientation can clear, refill or
        // re-margin the same container.
        mContent = contentLayout;
        if(ContextUtil.isLandScape(mActivity)) {
            // 100 / 3f is about 33.3 before scaling, giving wider side padding in landscape than
            // the 10 used in portrait.
            contentLayout.setPadding(uiTool.fitToUI(100 / 3f), uiTool.fitToUI(10),
                    uiTool.fitToUI(100 / 3f), uiTool.fitToImage(30));
        } else {
            contentLayout.setPadding(uiTool.fitToUI(10), uiTool.fitToUI(10),
                    uiTool.fitToUI(10), uiTool.fitToImage(50));
        }
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scroll.addView(contentLayout, contentParams);
        switchMainLayout();
    }
    
    /**
     * Rebuilds the form from an empty container; spinner, answer_input and pwd_input are replaced
     * with new instances on every call.
     */
    private void switchMainLayout() {
        if(mContent != null) {
            mContent.removeAllViews();
        }
        RelativeLayout contentLayout = mContent;
        spinner = new SpinnerWidget(mActivity, userPlugin,
                userPlugin.getString("string_safe_question"), place,
                UiUtil.getStateDrawable(userPlugin.getDrawable("dgc_down_arror.png"),
                userPlugin.getDrawable("dgc_up_arror.png")));
        // With nine entries this makes index 8, the last question, the one the user can type into,
        // and the hint is shown there.
        spinner.setEditIndex(place.length - 1);
        spinner.setEditHint(userPlugin.getString("dgc_mb_question_hint"));
        spinner.setId(ID_QUESTION_LAYOUT);
        contentLayout.addView(spinner, getItemParams(ID_ACCOUNTS_LAYOUT));
        
        // A saved question is written into the spinner so it shows the stored text instead of a
        // blank selection.
        if(!TextUtils.isEmpty(security_question)) {
            spinner.setEditText(security_question);
        }

        RelativeLayout answerLayout = new RelativeLayout(mActivity);
        answerLayout.setId(ID_ANSWER_LAYOUT);
        answerLayout.setBackgroundDrawable(UiUtil.getStateDrawable(
                userPlugin.getDrawable("dgc_item_bg_normal.9.png"),
                userPlugin.getDrawable("dgc_item_bg_press.9.png")));
        answerLayout.setPadding(uiTool.fitToUI(10), 0, 0, 0);
        contentLayout.addView(answerLayout, getItemParams(ID_QUESTION_LAYOUT));

        TextView answerLabel = new TextView(mActivity);
        
        answerLabel.setId(ID_ANSWER_TEXTVIEW);
        answerLabel.setTextColor(Color.BLACK);
        answerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
        answerLabel.setText(userPlugin.getString("string_safe_answer"));
        answerLayout.addView(answerLabel, getItemTextParams());
        
        // With a saved question the answer is never shown: a fixed six-asterisk label stands in,
        // and answer_input is not created.
        if(!TextUtils.isEmpty(security_question)) {
            TextView answer_text = new TextView(mActivity);
            answer_text.setTextColor(Color.parseColor("#000000"));
            answer_text.setSingleLine(true);
            answer_text.setBackgroundColor(Color.TRANSPARENT);
            answer_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
            answerLayout.addView(answer_text, getEditTextParams(ID_ANSWER_TEXTVIEW));
            answer_text.setText("******");
        } else {
            answer_input = getClearEditText();
            answerLayout.addView(answer_input, getEditTextParams(ID_ANSWER_TEXTVIEW));
        }

        // The password row and confirm button exist only when no question is set. So
        // mCompleteListener can only run when answer_input and pwd_input have both been created.
        if(TextUtils.isEmpty(security_question)) {
            RelativeLayout pwdLayout = new RelativeLayout(mActivity);
            pwdLayout.setId(ID_PWD_LAYOUT);
            pwdLayout.setBackgroundDrawable(UiUtil.getStateDrawable(
                    userPlugin.getDrawable("dgc_item_bg_normal.9.png"),
                    userPlugin.getDrawable("dgc_item_bg_press.9.png")));
            pwdLayout.setPadding(uiTool.fitToUI(10), 0, 0, 0);
            contentLayout.addView(pwdLayout, getItemParams(ID_ANSWER_LAYOUT));
            TextView pwdtTextView = new TextView(mActivity);
            pwdtTextView.setId(ID_PWD_TEXTVIEW);
            pwdtTextView.setTextColor(Color.BLACK);
            pwdtTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
            pwdtTextView.setText(userPlugin.getString("title_account_pwd"));
            pwdLayout.addView(pwdtTextView, getItemTextParams());

            pwd_input = getClearEditText();
            // The field starts filled with the plugin's system password, so the user can normally
            // confirm without typing it.
            pwd_input.setText(userPlugin.getSystemPwd());
            // TYPE_CLASS_TEXT combined with the password variation masks the characters as they
            // are typed.
            pwd_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
            pwdLayout.addView(pwd_input, getEditTextParams(ID_PWD_TEXTVIEW));
        }
        
        
        if(TextUtils.isEmpty(security_question)) {
            RelativeLayout bottomLayout = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams blParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Anchored under the password row; its button is aligned to the block's bottom, which
            // with fillViewport keeps it low in the panel.
            blParams.addRule(RelativeLayout.BELOW, ID_PWD_LAYOUT);
            blParams.topMargin = uiTool.fitToImage(15);
            contentLayout.addView(bottomLayout, blParams);
            
            Button confirmBtn = new Button(mActivity);
            confirmBtn.setText(userPlugin.getString("chat_btn_sure"));
            confirmBtn.setTextColor(Color.WHITE);
            confirmBtn.setBackgroundDrawable(
                UiUtil.getStateDrawable(userPlugin.getDrawable("dgc_confirm_btn_normal.9.png"),
                        userPlugin.getDrawable("dgc_confirm_btn_press.9.png")));
            confirmBtn.setOnClickListener(mCompleteListener);
            
            RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, uiTool.fitToImage(64));
            confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.addView(confirmBtn, confirmBtnParams);
        }
    }
    
    /**
     * Displays security_question as saved, so the caller must set that field first, as onSuccess
     * does.
     */
    private void switchSuccessLayout() {
        if(mContent != null) {
            mContent.removeAllViews();
        }
        RelativeLayout contentLayout = mContent;
        //SuccessLayout
        RelativeLayout successLayout = new RelativeLayout(mActivity);
        successLayout.setPadding(uiTool.fitToImage(15), uiTool.fitToImage(30),
                uiTool.fitToImage(15), 0);
        RelativeLayout.LayoutParams successParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(successLayout, successParams);
        
        ImageView icon = new ImageView(mActivity);
        icon.setId(SUCCESS_ICON_ID);
        icon.setBackgroundDrawable(userPlugin.getDrawable("dgc_check_photo.png"));
        // Both labels and the question row are laid out RIGHT_OF this 70-unit icon, so its id must
        // be assigned before they are added.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(uiTool.fitToImage(70), uiTool.fitToImage(70));
        iconParams.rightMargin = uiTool.fitToImage(15);
        successLayout.addView(icon, iconParams);
        
        TextView label1 = new TextView(mActivity);
        label1.setId(SAFE_LEVEL_ID);
        label1.setText(userPlugin.getString("dgc_bind_telphone_number_success"));
        label1.setTextColor(Color.parseColor("#333333"));
        label1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label1Params.addRule(RelativeLayout.RIGHT_OF, SUCCESS_ICON_ID);
        successLayout.addView(label1, label1Params);
        
        //Safe Level UP
        TextView label2 = new TextView(mActivity);
        // The level text is computed when this layout is built, after the privacy info has been
        // updated with the new question.
        label2.setText(userPlugin.newCaculateSafeLevel());
        label2.setTextColor(Color.parseColor("#f80813"));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label2Params.addRule(RelativeLayout.RIGHT_OF, SAFE_LEVEL_ID);
        successLayout.addView(label2, label2Params);
        
        // A LinearLayout's default orientation is horizontal, so the success text and the blue
        // question text sit on one line under the first label.
        LinearLayout setMbLayout = new LinearLayout(mActivity);
        setMbLayout.setId(SETED_MB_ID);
        setMbLayout.setPadding(0, uiTool.fitToUI(10), 0, uiTool.fitToUI(10));
        RelativeLayout.LayoutParams setMbLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMbLp.addRule(RelativeLayout.RIGHT_OF, SUCCESS_ICON_ID);
        setMbLp.addRule(RelativeLayout.BELOW, SAFE_LEVEL_ID);
        successLayout.addView(setMbLayout, setMbLp);
        
        TextView mbTextView = new TextView(mActivity);
        mbTextView.setTextColor(Color.parseColor("#333333"));
        mbTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mbTextView.setText(userPlugin.getString("dgc_set_mb_success"));
        RelativeLayout.LayoutParams mbTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMbLayout.addView(mbTextView, mbTextViewLp);
        
        TextView mbQuestion = new TextView(mActivity);
        mbQuestion.setTextColor(Color.parseColor("#4178c9"));
        mbQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mbQuestion.setText(security_question);
        RelativeLayout.LayoutParams mbQuestionLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMbLayout.addView(mbQuestion, mbQuestionLp);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Toggles the soft keyboard. HIDE_NOT_ALWAYS hides it only if it was not forced open; any
     * exception from the call is ignored.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
    
    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // cancel() notifies any cancel listener and then dismisses, closing the dialog from
            // the header's back button.
            SettingSafeDialog.this.cancel();
        }
    };

    /**
     * Each row is 136 / 3f, about 45.3 units before scaling, with a 10-unit gap above. An id of 0
     * adds no BELOW rule, so the row stacks at the top.
     */
    private RelativeLayout.LayoutParams getItemParams(int id) {
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, uiTool.fitToUI(136 / 3f));
        itemParams.topMargin = uiTool.fitToUI(10);
        if (id != 0) {
            itemParams.addRule(RelativeLayout.BELOW, id);
        }
        return itemParams;
    }

    /**
     * Places the field right of the label with the given id and centers it vertically.
     * MATCH_PARENT width lets it take all the space left of the label.
     */
    private RelativeLayout.LayoutParams getEditTextParams(int id) {
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.leftMargin = uiTool.fitToUI(10);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editParams.addRule(RelativeLayout.RIGHT_OF, id);
        return editParams;
    }

    private RelativeLayout.LayoutParams getItemTextParams() {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return textParams;
    }
    
    /**
     * Checks run in order: question present, question length, answer present, password present.
     * The first failure shows a toast and stops, and only a fully valid form reaches setMb.
     */
    private View.OnClickListener mCompleteListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String question = spinner.getSelectedText().trim();
            if(TextUtils.isEmpty(question)) {
                userPlugin.makeToast(userPlugin
                        .getString("dgc_input_safe_question"));
            }else {
                try {
                    // The length is counted in GBK bytes: ASCII characters take one byte and
                    // Chinese characters two. For example, "abc" is 3 bytes and is rejected, while
                    // three Chinese characters make 6 bytes and pass; above 50 bytes is rejected.
                    if(question.getBytes("gbk").length < 6 || question.getBytes("gbk").length>50){
                        userPlugin.makeToast(userPlugin
                                .getString("dgc_input_question_length"));
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                String answer = answer_input.getText().toString().trim();
                if(TextUtils.isEmpty(answer)) {
                    userPlugin.makeToast(userPlugin
                            .getString("dgc_input_safe_answer"));
                } else {
                    String pwd = pwd_input.getText().toString().trim();
                    if(TextUtils.isEmpty(pwd)) {
                        userPlugin.makeToast(userPlugin
                                .getString("dgc_input_present_pwd"));
                    } else {
                        setMb(question, answer, pwd);
                    }
                }
            }
            
        }
    };
    
    /**
     * Sends the question, answer and password as a POST with type "mb"; the dialog changes state
     * only in the callbacks.
     */
    private void setMb(final String question, final String answer, final String password) {
        HashMap<String, String> request_params = new HashMap<String, String>();
        request_params.put("security_question", question);
        request_params.put("security_answer", answer);
        request_params.put("password", password);
        request_params.put("type", "mb");
        // The request runs in the background and its result arrives only through the
        // RequestCallback below; nothing here waits for it.
        RequestExecutor.makeRequestInBackground("POST",
                "accounts/accountBind", request_params, 4353, null,
                new RequestCallback() {

                    @Override
                    public void onSuccess(Object resp) {
                        // A numeric action event is reported before any state changes, on success
                        // and on failure alike.
                        CalbeDexAPI.onActionReportEvent(4041);
                        // The plugin's privacy info, when present, and the local field are updated
                        // before the layout switch. switchSuccessLayout displays security_question,
                        // and later openings of the dialog read the plugin copy.
                        if (userPlugin.getPrivacyInfo() != null) {
                            userPlugin.getPrivacyInfo().security_question = question;
                        }
                        security_question = question;
                        switchSuccessLayout();
                    }

                    @Override
                    public void onFail(ServerError error) {
                        CalbeDexAPI.onActionReportEvent(4042);
                        // An err_code of -1 shows the generic localized failure message; any other
                        // code shows the server error's own text.
                        if(error.err_code != -1)
                            userPlugin.makeToast(error.toString());
                        else
                            userPlugin.makeToast((userPlugin.getString("string_modify_mb_fail")));
                    }
                });
    }
    
    /**
     * Builds the shared input style: clear-button drawables, black single-line text, transparent
     * background and 7-unit padding on each side.
     */
    private ClearEditText getClearEditText() {
        ClearEditText et = new ClearEditText(mActivity);
        et.setViewStates(userPlugin.getDrawable("dgc_edit_clear.png"),
                userPlugin.getDrawable("dgc_edit_clear_action.png"));
        et.setTextColor(Color.parseColor("#000000"));
        et.setSingleLine(true);
        et.setBackgroundColor(Color.TRANSPARENT);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
        et.setPadding(uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7), uiTool.fitToUI(7));
        return et;
    }
    
    /**
     * An orient of 0 gives 10-unit side margins; any other value gives 100 / 3f. These margins add
     * to the padding set in initContentView, and the top margin is always 10 and the bottom 0.
     */
    public void setOrientation(int orient) {
        // mContent sits inside a ScrollView, so its layout params are FrameLayout ones
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContent
                .getLayoutParams();
        if (orient == 0) {
            contentParams.setMargins(uiTool.fitToUI(10), uiTool.fitToUI(10),
                    uiTool.fitToUI(10), 0);
        } else {
            contentParams.setMargins(uiTool.fitToUI(100 / 3f),
                    uiTool.fitToUI(10), uiTool.fitToUI(100 / 3f), 0);
        }
        mContent.setLayoutParams(contentParams);
    }
}
