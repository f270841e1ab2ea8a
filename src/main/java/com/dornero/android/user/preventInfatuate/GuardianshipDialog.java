/*
 * Builds and shows a full-screen translucent dialog with a titled header, one message and a
 * confirm button that closes it. The constructor reads screen density, the plugin's resources and
 * the orientation, then builds the whole view tree at once. The tree is a transparent full-window
 * layout holding a centred box sized by orientation, with the header on top and the message and
 * button in a content area anchored below it. PreventInfatuate creates one of these for each
 * notice it needs to show about play time.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;

/**
 * 监护人模式弹框
 */
public class GuardianshipDialog extends Dialog {
    private final String TAG = "GuardianshipDialog";

    /**
     * Fixed id given to the header in initHeadView, so the content area can be placed below it
     * with a BELOW rule inside the same parent.
     */
    private final int ID_HEADER_LAYOUT = 0x00001111;

    private Context mContext;

    private UserPlugin mUserPlugin;
    private ResourceManager mResource;

    private float mDensity;
    private UiUtil uiUtil;

    private boolean isLandScape;
    private String contentStr;

    public GuardianshipDialog(Context context, String contentStr) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mDensity = ContextUtil.getDensity(mContext);
        mUserPlugin = UserPlugin.getInstance();
        mResource = mUserPlugin.getResourceManager();
        // Orientation is read once at construction, so rotating the screen while the dialog is
        // open does not change the box size chosen in initView.
        isLandScape = isLandScape(mContext);
        uiUtil = new UiUtil(mContext);
        this.contentStr = contentStr;
        // initView uses density, resources, orientation and contentStr, so it must stay after
        // every field assignment above.
        initView();
    }
    
    private boolean isLandScape(Context context) {
    	return ContextUtil.isLandScape(context);
    }

    // 初始化界面
    private void initView() {
        Context context = mContext;
        RelativeLayout screen = new RelativeLayout(context);
        screen.setBackgroundColor(Color.TRANSPARENT);
        // The outer layout fills the window and stays transparent, so only the centred box below
        // is visible over the game.
        setContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setBackgroundDrawable(mResource.getDrawable("dgc_window_bg.9.png")); // 设置背景
        // Sizes are density-independent units scaled to pixels: at density 2 the portrait box is
        // 820 by 900 px, and the landscape box is 1080 by 800 px.
        Integer[] wh_content = { (int) (410 * mDensity), (int) (450 * mDensity) };
        if (isLandScape) {
            wh_content = new Integer[] { (int) (540 * mDensity), (int) (400 * mDensity) };
        }
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(wh_content[0], wh_content[1]);
        rootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        screen.addView(rootView, rootLp);

        // The header must be a child of rootView that carries ID_HEADER_LAYOUT, or the content
        // area's BELOW rule has no anchor.
        initHeadView(rootView);
        RelativeLayout content = new RelativeLayout(context);
        content.setPadding(0, uiUtil.fitToUI(30), 0, uiUtil.fitToUI(30));
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rll.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
        // The small negative top margin pulls the content area up slightly over the bottom edge of
        // the header.
        rll.topMargin = -uiUtil.fitToUI(4);
        rll.leftMargin = uiUtil.fitToUI(20);
        rll.rightMargin = uiUtil.fitToUI(20);
        rootView.addView(content, rll);
        initContentCenterView(content);
    }


    /**
     * 初始化头布局
     */
    private void initHeadView(RelativeLayout rootView) {
        NewHeaderView mHeader = new NewHeaderView(getContext(), mResource);
        mHeader.setId(ID_HEADER_LAYOUT);
        mHeader.setTitleText(mUserPlugin.getString("string_prevent_infatuate"));
        mHeader.setLeftButtonVisibility(View.GONE);
        mHeader.setRightButtonVisibility(View.GONE);
        rootView.addView(mHeader);
    }

    /**
     * 初始化数据内容框
     */
    private void initContentCenterView(RelativeLayout centerLayout) {
        // The same scaled value serves as the text's top and bottom margins and as the button's
        // bottom margin.
        int top_margin = uiUtil.fitToUI(30);

        TextView textView = new TextView(getContext());
        textView.setText(contentStr);
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        textViewLp.topMargin = top_margin;
        textViewLp.bottomMargin = top_margin;
        // The text fills the content height, while the button is pinned to the bottom of the same
        // layout and added afterwards, so it is drawn over the lower part of the text area.
        centerLayout.addView(textView, textViewLp);

        Button button = new Button(getContext());
        button.setText(mUserPlugin.getString("chat_btn_sure"));
        button.setBackgroundDrawable(UiUtil.getStateDrawable(mResource.getDrawable("dgc_confirm_btn_normal.9.png"),
                mResource.getDrawable("dgc_confirm_btn_press.9.png")));
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(uiUtil.fitToUI(280), uiUtil.fitToUI(52));
        buttonLp.bottomMargin = top_margin;
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerLayout.addView(button, buttonLp);
        // Tapping the confirm button is the dialog's own way to close it, and closing it has no
        // other effect.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void loadData(boolean isAll, int location) {

    }

    /**
     * 设置该弹框在界面上显示
     */
    @Override
    public void show() {
        // Any exception thrown while showing is caught and ignored, so callers never see a failure
        // and the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
