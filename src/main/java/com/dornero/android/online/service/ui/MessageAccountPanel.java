/*
 * Builds, in its constructor, an account bar: an icon, a label string and the current user's
 * nickname laid out in a row inside a vertically centered child RelativeLayout. The nickname comes
 * from the "user" plugin found through PluginManager, while every icon, string and color comes
 * from the OnlineServicePlugin singleton.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

/**
 * 消息列表界面顶部账号栏
 */
public class MessageAccountPanel extends RelativeLayout {

    String TAG = MessageAccountPanel.class.getSimpleName();

    /**
     * Taken from the singleton when the field initializer runs, which is before the constructor
     * body calls initbarLayout.
     */
    OnlineServicePlugin mCsMessagePlugin = OnlineServicePlugin.getInstance();

    /**
     * Ids that let the RelativeLayout rules place each view to the right of the one before it;
     * they must stay distinct within barLayout.
     */
    private final int LEDOU_ACCOUNT_LOGO = 0x3000;
    private final int LEDOU_ACCOUNT_LABEL = 0x3001;
    private final int LEDOU_ACCOUNT_NICKNAME = 0x3002;

    RelativeLayout barLayout;
    TextView nickName;
    Button vipBtn;
    Context context;

    public MessageAccountPanel(Context context) {
        super(context);
        this.context = context;
        initbarLayout();

    }

    private void initbarLayout() {
        // One value from fitToUI(10) gives both the bar's side padding and the gap between the
        // icon and the label.
        int left_right_padding = OnlineServicePlugin.getInstance().fitToUI(10);
        barLayout = new RelativeLayout(getContext());
        barLayout.setFocusable(true);
        barLayout.setFocusableInTouchMode(true);
        barLayout.setPadding(left_right_padding, 0, left_right_padding, 0);

        RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        barLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(barLayout, barLp);

        ImageView icon = new ImageView(getContext());
        icon.setId(LEDOU_ACCOUNT_LOGO);
        icon.setBackgroundDrawable(mCsMessagePlugin.getDrawable("dgc_ledou_account_icon.png"));
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayout.addView(icon, iconLp);

        TextView label = new TextView(getContext());
        label.setId(LEDOU_ACCOUNT_LABEL);
        label.setText(mCsMessagePlugin.getString("dgc_chat_ledou_account_label"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(mCsMessagePlugin.getColor("heavy_gray"));
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        labelLp.addRule(RelativeLayout.RIGHT_OF, LEDOU_ACCOUNT_LOGO);
        labelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLp.setMargins(left_right_padding, 0, 0, 0);
        barLayout.addView(label, labelLp);

        nickName = new TextView(getContext());
        nickName.setId(LEDOU_ACCOUNT_NICKNAME);
        // The phone number is preferred; when it is null or empty the last login nickname is shown
        // instead. Each value is cast to String, so a non-String value stored under either key
        // throws ClassCastException.
        UserInterface user = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        if(!TextUtils.isEmpty((String)user.getExtendValue("PLAYER_PHONE_NUMBER"))) {
            nickName.setText((String)user.getExtendValue("PLAYER_PHONE_NUMBER"));
        }else {
            nickName.setText((String)user.getExtendValue("LAST_LOGIN_NICK_NAME"));
        }
        nickName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nickName.setTextColor(mCsMessagePlugin.getColor("light_orange"));
        RelativeLayout.LayoutParams nickNameLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nickNameLp.addRule(RelativeLayout.RIGHT_OF, LEDOU_ACCOUNT_LABEL);
        nickNameLp.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayout.addView(nickName, nickNameLp);

    }
}
