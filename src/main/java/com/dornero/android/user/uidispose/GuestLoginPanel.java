/*
 * Fills a given dialog with a guest notice and an enter-game button, using text and drawables from
 * the ResourceManager and sizes scaled by UITool. Pressing the button and cancelling the dialog
 * both call closeListener.onClose, which is the only way this panel hands control back. The panel
 * keeps no state after setup, and each call builds fresh views.
 */
package com.dornero.android.user.uidispose;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.bean.SocialLoginModule;
import com.dornero.android.user.callback.PanelCloseListener;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;
import com.dornero.android.user.widget.LoginUiParams;

import java.util.List;

/**
 * 游客登录成功后的提示：以游客身份进入游戏。关闭（按钮或返回键）后由 closeListener 完成登录。
 */
public class GuestLoginPanel {
    /**
     * A fixed view id for the enter button; setup gives no other view an id.
     */
    static final int ID_ENTER = 910;

    public void setup(Activity activity, List<SocialLoginModule> modules, ResourceManager resourceManager,
                      PluginResultHandler handler, PluginResult result, Dialog dialog,
                      final PanelCloseListener closeListener) {
        UITool uiTool = UserPlugin.getInstance().getUiTool();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(resourceManager.getDrawable("dgc_window_bg.9.png"));
        // Padding is 20 image units on every side, scaled to the screen by fitToImage.
        root.setPadding(uiTool.fitToImage(20), uiTool.fitToImage(20), uiTool.fitToImage(20), uiTool.fitToImage(20));

        TextView text = new TextView(activity);
        text.setText(resourceManager.getString("dgc_guest_notice"));
        text.setTextColor(Color.parseColor(LoginUiParams.FONT_COLOR));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiParams.FONT_SIZE);
        root.addView(text);

        Button enter = new Button(activity);
        enter.setId(ID_ENTER);
        enter.setText(resourceManager.getString("dgc_enter_game"));
        enter.setTextColor(Color.WHITE);
        enter.setBackgroundDrawable(UiUtil.getStateDrawable(resourceManager.getDrawable("dgc_button_green.9.png"),
                resourceManager.getDrawable("dgc_button_green_action.9.png")));
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only calls onClose and does not dismiss the dialog, so closing it is left
                // to closeListener.
                closeListener.onClose();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 20-unit gap separates the button from the notice text.
        lp.topMargin = uiTool.fitToImage(20);
        root.addView(enter, lp);

        // A dialog holds one cancel listener, so this replaces any set before. The back key then
        // ends in onClose as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                closeListener.onClose();
            }
        });
        // setContentView replaces whatever layout the dialog held before, such as an earlier
        // panel.
        dialog.setContentView(root);
    }
}
