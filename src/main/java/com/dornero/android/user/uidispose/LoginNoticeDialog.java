/*
 * Shows a title-less dialog with a transparent background, pinned to the top centre, holding one
 * text view. The text fills the dgc_login_notice format with the last saved user name. The
 * dismissal timer is posted from the constructor, so it counts from construction, not from show.
 * FLAG_NOT_TOUCH_MODAL lets touches outside the text reach the windows behind it.
 */
package com.dornero.android.user.uidispose;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;

/**
 * 登录完成的提示条，显示在屏幕上方，2秒后自动关闭。
 */
public class LoginNoticeDialog extends Dialog {

    public LoginNoticeDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UserPlugin plugin = UserPlugin.getInstance();
        UITool uiTool = plugin.getUiTool();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        TextView text = new TextView(activity);
        text.setBackgroundDrawable(plugin.getDrawable("dgc_window_bg.9.png"));
        // Padding is 30 units on the sides and 15 at top and bottom, scaled by fitToImage.
        text.setPadding(uiTool.fitToImage(30), uiTool.fitToImage(15), uiTool.fitToImage(30), uiTool.fitToImage(15));
        text.setTextColor(Color.parseColor("#e6710a"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setText(String.format(plugin.getString("dgc_login_notice"),
                plugin.getUserHelper().getLastUser()));
        setContentView(text);
        // plugin.postDelayed runs the dismissal later, even if show was never called.
        plugin.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from dismiss is swallowed, so a notice whose window is already
                // gone does not crash the posted task.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        }, 2000);
    }
}
