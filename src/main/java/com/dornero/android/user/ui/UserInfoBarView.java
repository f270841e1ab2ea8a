/*
 * Shows a bar with the account name and a security-level meter: a bar whose filled width scales
 * with UserPlugin.caculateSafeLevel(), plus a score text. Both constructors and
 * onConfigurationChanged pick showPortrait or showLanscape from the current orientation. Each of
 * those clears every child, rebuilds the whole tree and reassigns levelImageView, accountsTextView
 * and pointTextView to the new views. setName and setLevel then update those fields, so they act
 * on whichever layout was built last. All texts and images come from the plugin's resource
 * manager, and sizes pass through its UI tool's fitToUI.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;

public class UserInfoBarView extends RelativeLayout{
	
	/**
	 * Id given to the label before the account name; in portrait the name view is placed RIGHT_OF
	 * this id, so both views must stay children of this same RelativeLayout.
	 */
	private static final int ID_ACCOUNT_TEXT = 10001;
	/**
	 * Filled part of the level bar; it is the only view whose size setLevel changes.
	 */
	private ImageView levelImageView;
	private TextView accountsTextView;
	private TextView pointTextView;
	private Context mContext;
	private UserPlugin userPlugin;
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Rotation rebuilds the whole bar; an exception thrown while rebuilding is caught and
		// dropped, so the bar keeps whatever children were added before the failure. Any
		// orientation other than landscape or portrait leaves the current layout unchanged.
		try {
			super.onConfigurationChanged(newConfig);
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				showLanscape();
			}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
				showPortrait();
			}	
		}catch (Exception e) {
		}
	}

	
	public UserInfoBarView(Context context) {
		super(context);
		// The plugin must be fetched before a show method runs, since those read every resource
		// and size through it.
		userPlugin = UserPlugin.getInstance();
		mContext = context;
		// If the orientation is neither landscape nor portrait, no layout is built and the three
		// view fields stay null, so setName or setLevel would then throw.
		if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			showLanscape();
		}else if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			showPortrait();
		}
	
	}
	
	/**
	 * This constructor fetches the plugin and builds the first layout like the one-argument
	 * constructor. setName and setLevel need levelImageView, accountsTextView and pointTextView
	 * to exist first.
	 */
	public UserInfoBarView(Context context, AttributeSet attrs) {
		super( context, attrs );
		userPlugin = UserPlugin.getInstance();
		mContext = context;
		if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			showLanscape();
		}else if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			showPortrait();
		}
		
	}
	
	
	/**
	 * Sets only the current name view; a later rotation rebuilds it from the NICK_NAME extend
	 * value, so text set here does not survive a layout change.
	 */
	public void setName(String name){
		accountsTextView.setText(name);
	}
	
	/**
	 * Recomputes the fill width from the current safe level. Multiplying before dividing keeps
	 * integer precision: if fitToUI(56) gives 112 and the level is 75, the width is 112*75/100 =
	 * 84, whereas 75/100 first would give 0. A level of 100 fills the whole 56-unit track and 0
	 * leaves it empty.
	 */
	public void setLevel(){
		ViewGroup.LayoutParams levelImageParams = levelImageView.getLayoutParams();
		levelImageParams.width = userPlugin.getUiTool().fitToUI(56)*userPlugin.caculateSafeLevel()/100;
		levelImageView.setLayoutParams(levelImageParams);
		// The level is read a second time here, so the text matches the width only if
		// caculateSafeLevel returns the same value on both calls.
		pointTextView.setText(userPlugin.caculateSafeLevel()+"分");
	}
	
	/**
	 * Portrait: the label and name sit at the left, vertically centred, and the level group is
	 * pinned to the right edge of this RelativeLayout.
	 */
	private void showPortrait(){
		// Clearing first keeps a rebuild from stacking a second copy of every child.
		removeAllViews();
		setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_setting_bg2.png"));
		setPadding(userPlugin.getUiTool().fitToUI(8), userPlugin.getUiTool().fitToUI(8),
				userPlugin.getUiTool().fitToUI(8), userPlugin.getUiTool().fitToUI(8));
		
		TextView tv_ledou = new TextView(mContext);
		tv_ledou.setId(ID_ACCOUNT_TEXT);
		tv_ledou.setTextColor(Color.parseColor("#666666"));
		tv_ledou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		tv_ledou.setText(userPlugin.getResourceManager().getString("string_ledou_accounts"));  
		
		RelativeLayout.LayoutParams accountsParams0 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountsParams0.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(tv_ledou,accountsParams0);
		
		accountsTextView = new TextView(mContext);
		accountsTextView.setTextColor(Color.parseColor("#4178c9"));
		accountsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		// The cast expects the NICK_NAME extend value to be a String or null; any other type
		// throws ClassCastException.
		accountsTextView.setText((String) userPlugin.getExtendValue("NICK_NAME")); 
		
		// getScreenWidth returns raw pixels. On a 720-pixel-wide display the name is capped at 8
		// ems; at 330 or below it is capped at a scaled width instead. Either way, longer names
		// are cut to one line with an ellipsis at the end.
		if(this.getScreenWidth()>330){
			accountsTextView.setMaxEms(8);
		}else{
			accountsTextView.setMaxWidth(userPlugin.getUiTool().fitToUI(100));
		}
		accountsTextView.setEllipsize(TextUtils.TruncateAt.END);
		accountsTextView.setSingleLine();
		
		RelativeLayout.LayoutParams accountsParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// RIGHT_OF resolves against ID_ACCOUNT_TEXT, which is why tv_ledou gets that id before it
		// is added.
		accountsParams.addRule(RelativeLayout.RIGHT_OF,ID_ACCOUNT_TEXT);
		
		addView(accountsTextView,accountsParams);
		
		LinearLayout levelLayout = new LinearLayout(mContext);
		levelLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The level group fills the bar's height, so its CENTER_VERTICAL gravity lines up the
		// title, the bar and the score.
		RelativeLayout.LayoutParams levelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		levelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		levelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		addView(levelLayout,levelParams);
		
		TextView levelTextView = new TextView(mContext);
		levelTextView.setTextColor(Color.parseColor("#666666"));
		levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		levelTextView.setText(this.userPlugin.getResourceManager().getString("string_security_level"));
		
		RelativeLayout.LayoutParams levelTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		levelLayout.addView(levelTextView,levelTextParams);
		
		LinearLayout levelImgLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams levelImgParams = new RelativeLayout.LayoutParams(
				userPlugin.getUiTool().fitToUI(56), LayoutParams.WRAP_CONTENT);
		levelImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		levelImgLayout.setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_safe_progress_bg.9.png"));
		levelLayout.addView(levelImgLayout,levelImgParams);
		
		levelImageView = new ImageView(mContext);
		levelImageView.setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_safe_progress_tab.9.png"));
		// Initial fill width uses the same formula as setLevel.
		RelativeLayout.LayoutParams levelImageParams = new RelativeLayout.LayoutParams(
				userPlugin.getUiTool().fitToUI(56)*userPlugin.caculateSafeLevel()/100, LayoutParams.WRAP_CONTENT);
		levelImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		levelImgLayout.addView(levelImageView,levelImageParams);
		
		pointTextView = new TextView(mContext);
		pointTextView.setTextColor(Color.parseColor("#d87f17"));
		pointTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		pointTextView.setText(userPlugin.caculateSafeLevel()+"分");
		
		RelativeLayout.LayoutParams pointTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		levelLayout.addView(pointTextView,pointTextParams);
	}
	
	/**
	 * Landscape: every child goes into one horizontal LinearLayout centred in the bar, with the
	 * level group 40 scaled units to the right of the name.
	 */
	private void showLanscape(){
		removeAllViews();
    	
    	setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_setting_bg2.png"));
    	setPadding(userPlugin.getUiTool().fitToUI(8), userPlugin.getUiTool().fitToUI(8),
			userPlugin.getUiTool().fitToUI(8), userPlugin.getUiTool().fitToUI(8));
		// 第一行
		LinearLayout layout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(layout,layoutParams);
		
		
		TextView tv_ledou = new TextView(mContext);
		tv_ledou.setId(ID_ACCOUNT_TEXT);
		tv_ledou.setTextColor(Color.parseColor("#666666"));
		tv_ledou.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		tv_ledou.setText(userPlugin.getResourceManager().getString("string_ledou_accounts"));  
		RelativeLayout.LayoutParams accountsParams0 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(tv_ledou,accountsParams0);
		
		accountsTextView = new TextView(mContext);
		accountsTextView.setTextColor(Color.parseColor("#4178c9"));
		accountsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		accountsTextView.setText((String) userPlugin.getExtendValue("NICK_NAME"));
		
		// Unlike portrait, the name is always capped at 8 ems, with no screen-width check.
		accountsTextView.setMaxEms(8);
		accountsTextView.setEllipsize(TextUtils.TruncateAt.END);
		accountsTextView.setSingleLine();
		
		RelativeLayout.LayoutParams accountsParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(accountsTextView,accountsParams);
		
		LinearLayout levelLayout = new LinearLayout(mContext);
		levelLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		levelParams.leftMargin = userPlugin.getUiTool().fitToUI(40);
		layout.addView(levelLayout,levelParams);
		
		TextView levelTextView = new TextView(mContext);
		levelTextView.setTextColor(Color.parseColor("#666666"));
		levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		levelTextView.setText(userPlugin.getResourceManager().getString("string_security_level"));
		
		RelativeLayout.LayoutParams levelTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		levelLayout.addView(levelTextView,levelTextParams);
		
		LinearLayout levelImgLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams levelImgParams = new RelativeLayout.LayoutParams(
				userPlugin.getUiTool().fitToUI(56), LayoutParams.WRAP_CONTENT);
		levelImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		levelImgLayout.setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_safe_progress_bg.9.png"));
		levelLayout.addView(levelImgLayout,levelImgParams);
		
		levelImageView = new ImageView(mContext);
		levelImageView.setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_safe_progress_tab.9.png"));
		RelativeLayout.LayoutParams levelImageParams = new RelativeLayout.LayoutParams(
				userPlugin.getUiTool().fitToUI(56)*userPlugin.caculateSafeLevel()/100, LayoutParams.WRAP_CONTENT);
		levelImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		levelImgLayout.addView(levelImageView,levelImageParams);
		
		pointTextView = new TextView(mContext);
		pointTextView.setTextColor(Color.parseColor("#d87f17"));
		pointTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
		pointTextView.setText(userPlugin.caculateSafeLevel()+"分");
		
		RelativeLayout.LayoutParams pointTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		levelLayout.addView(pointTextView,pointTextParams);
	}
	
	

	
	/**
	 * Reads the default display's width in pixels through the window service. It needs mContext,
	 * which both constructors set before any layout is built.
	 */
	private int getScreenWidth(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
	}
}
