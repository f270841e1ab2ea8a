/*
 * Builds a fixed account bar: an icon, a label and a value text laid out left to right inside an
 * inner RelativeLayout that is centered vertically in this view. The constructor caches the
 * plugin's UITool and then builds every child at once. Nothing here updates the texts afterwards,
 * so the value shown reflects the plugin's extend values at construction time. The children are
 * chained to each other with RIGHT_OF rules keyed on the ids below.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;

public class NewUserInfoBarView extends RelativeLayout{
	
	Context context;
	final int label_size = 15;
	
	/**
	 * These are the view ids that the RIGHT_OF rules refer to. The icon must carry
	 * LEDOU_ACCOUNT_LOGO and the label LEDOU_ACCOUNT_LABEL for the views after them to be
	 * positioned against them.
	 */
	private final int LEDOU_ACCOUNT_LOGO = 0x3000;
	private final int LEDOU_ACCOUNT_LABEL = 0x3001;
	private final int LEDOU_ACCOUNT_NICKNAME= 0x3002;
	UITool uiTool;
	UserPlugin mUserPlugin =UserPlugin.getInstance();
	
	public NewUserInfoBarView(Context context) {
		super(context);
		this.context=context;
		uiTool = mUserPlugin.getUiTool();
		initbarLayout();
	}
	
	private void initbarLayout(){
		// One scaled value serves as both the inner bar's horizontal padding and the gap between
		// the icon and the label.
		final int left_right_padding = mUserPlugin.getUiTool().fitToImage(10);
		RelativeLayout barLayout = new RelativeLayout(getContext());
		barLayout.setFocusable(true);
		barLayout.setFocusableInTouchMode(true);
		barLayout.setPadding(left_right_padding, 0, left_right_padding, 0);
		
		LayoutParams bar_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		bar_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		addView(barLayout, bar_lp);
		
		ImageView icon = new ImageView(getContext());
		icon.setId(LEDOU_ACCOUNT_LOGO);
		icon.setBackgroundDrawable(mUserPlugin.getDrawable("dgc_ledou_account_icon.png"));
		LayoutParams icon_lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		icon_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		barLayout.addView(icon, icon_lp);
		
		//account label
		TextView label = new TextView(getContext());
		label.setId(LEDOU_ACCOUNT_LABEL);
		label.setText(mUserPlugin.getString("dgc_ledou_account_label"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP,label_size);
		label.setTextColor(mUserPlugin.getColor("heavy_gray"));

		LayoutParams labelLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		labelLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		labelLp.addRule(RelativeLayout.RIGHT_OF, LEDOU_ACCOUNT_LOGO);
		labelLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		labelLp.leftMargin=left_right_padding;
		barLayout.addView(label, labelLp);
		//account label end
		
		//nickname, or the phone number when one is bound
		TextView nickName = new TextView(getContext());

		nickName.setId(LEDOU_ACCOUNT_NICKNAME);
		// The phone number wins whenever it is non-null and non-empty; otherwise the text falls
		// back to the last login nick name.
		if(!TextUtils.isEmpty((String) mUserPlugin.getExtendValue("PLAYER_PHONE_NUMBER"))){
			nickName.setText((String) mUserPlugin.getExtendValue("PLAYER_PHONE_NUMBER"));
		}else{
			nickName.setText((String) mUserPlugin.getExtendValue("LAST_LOGIN_NICK_NAME"));
		}
		nickName.setTextSize(TypedValue.COMPLEX_UNIT_SP,label_size);
		nickName.setTextColor(mUserPlugin.getColor("light_orange"));
		
		LayoutParams nickNameLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Placed right of the label, so the row reads icon, label, value.
		nickNameLp.addRule(RelativeLayout.RIGHT_OF, LEDOU_ACCOUNT_LABEL);
		nickNameLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		barLayout.addView(nickName, nickNameLp);
		//nickname end
		
	}
	
}
