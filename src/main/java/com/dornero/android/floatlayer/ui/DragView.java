/*
 * Shows a draggable floating button over an Activity, with two four-item menu panels on opposite
 * sides of it, and passes menu taps to a ButtonClickListener. The constructor runs init, which
 * reads the screen size and orientation, loads drawables from the FloatLayerPlugin, builds the
 * open and close animations and then the view tree. The orientation captured there fixes the
 * layout, so a rotation needs a new instance. A touch that starts on the button and moves more
 * than 2px on both axes is intercepted and moves the inner RelativeLayout through layout() calls.
 * On release the layout slides to the nearer screen edge and its position is saved per orientation
 * and Activity class. toggleMore shows or hides the panel that getDirection picks, and showMore
 * records which state is current.
 */
package com.dornero.android.floatlayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.floatlayer.bean.Widget;
import com.dornero.android.floatlayer.impl.FloatLayerPlugin;
import com.dornero.android.floatlayer.impl.WidgetParser;

public class DragView extends AbsoluteLayout{
	/**
	 * Duration in milliseconds shared by all four panel animations built in initAnim.
	 */
	private static final long ANIM_TIME=300;
	
	/**
	 * Backing store for the last snapped position, read in buildUI and written in handleDragUp
	 * under keys made of an orientation prefix plus the Activity class name.
	 */
	SharedPreferences preferences;
	
	private Drawable drawServiceNormal;
	private Drawable drawServicePress;
	
	private Drawable drawAccountIcon;
	private Drawable drawNoticeIcon;
	private Drawable drawOlIcon;
	private Drawable drawBbsIcon;
	
	private Drawable drawAccountText;
	private Drawable drawNoticeText;
	private Drawable drawOlText;
	private Drawable drawBbsText;
	
	private Drawable drawPopMoreLeftBg;
	private Drawable drawPopMoreBottonBg;
	private Drawable drawPopMoreRightBg;
	private Drawable drawPopMoreTopBg;
	
	private Drawable drawPopLine;
	
	private Activity mActivity;
	
	/**
	 * Read once in init from the default display. Every clamp in buildUI, move and handleDragUp,
	 * and the split in getDirection, compares against these values.
	 */
	private int  screenWidth = 0;
	private int  screenHeight = 0;
	/**
	 * Each action exists twice: the L set sits in ll_l_more and the R set in ll_r_more.
	 * clickListener treats the two buttons of a pair the same way.
	 */
	ExtButton accountsBtnL, noticeBtnL, olServiceBtnL, bbsBtnL;
	ExtButton accountsBtnR, noticeBtnR, olServiceBtnR, bbsBtnR;
	
	Button serviceBtn;
	/**
	 * Captured once in init. Animations, divider drawable, panel placement and saved-position keys
	 * all depend on it, while move reads the live configuration instead.
	 */
	private int mCurrentOrientation;

	private RelativeLayout layout;
	private LinearLayout ll_r_more,ll_l_more;
	
	/**
	 * Must be non-null by the time buildUI runs, because the default position calls
	 * widget.getInitY() without a check. Dragging also depends on its isMoveable().
	 */
	private Widget widget;
	
	private int widgetWidth;
	private int widgetHeight;
	private int dragBtnSize;
	
	/**
	 * True means the panel counts as open. It starts true so that the toggleMore(false) at the end
	 * of buildUI runs the hide branch and flips it to false.
	 */
	private boolean showMore = true;
	
	/**
	 * The system touch slop in pixels. onTouchEvent uses half of it, with integer division, as the
	 * minimum release displacement that triggers a snap.
	 */
	private int minDeltaX;
	
	private int space;

	private ButtonClickListener mClickListener;
	
	private FloatLayerPlugin mImpl;
	
	/**
	 * Each constructor casts the context to Activity, so a non-Activity context throws
	 * ClassCastException. The XML constructors take the widget from WidgetParser.
	 */
	public DragView(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
		this.mActivity = (Activity) context;
		this.widget = new WidgetParser(context).getWidget();
		init();
	}
	
	public DragView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		this.mActivity = (Activity) context;
		this.widget = new WidgetParser(context).getWidget();
		init();	
	}
	
	public DragView(Context context, Widget widget){
		super(context);
		this.mActivity = (Activity)context;
		this.widget = widget;
		init();
	}
	
	/**
	 * Order matters: mImpl must exist before loadResource, orientation and sizes must be set
	 * before initAnim and buildUI, and the drawables must be loaded before buildUI creates the
	 * buttons.
	 */
	private void init(){
		mImpl = FloatLayerPlugin.getInstance();
		preferences = mActivity.getSharedPreferences("float_layer", Activity.MODE_PRIVATE);
		mCurrentOrientation = mActivity.getResources().getConfiguration().orientation;
		minDeltaX = ViewConfiguration.get(mActivity).getScaledTouchSlop();

		// 57dip converted to pixels. With a converter result of 114, each panel item, the drag
		// button and a panel's width or height are 114px.
		widgetWidth = ContextUtil.dip2px(mActivity, 57);
		widgetHeight = ContextUtil.dip2px(mActivity, 57);
		dragBtnSize = ContextUtil.dip2px(mActivity, 57);
		
		space = ContextUtil.dip2px(mActivity, 7);
		
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay(); 
		screenWidth = display.getWidth(); 
		screenHeight = display.getHeight(); 
		// The outer view covers the whole screen at (0,0). Only the inner RelativeLayout is moved,
		// so coordinates inside this view match screen x.
		setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight,0,0));
		
		// Fully transparent alpha, so only the button and panels are visible.
		setBackgroundColor(Color.parseColor("#00000000"));
		loadResource();
		initAnim();
		buildUI();
	}
	
	/**
	 * Receives the four menu actions. If none is set, panel taps do nothing and leave the panel
	 * open.
	 */
	public interface ButtonClickListener
	{
		public void accountClick();
		public void noticeClick();
		public void olServiceClick();
		public void bbsClick();
	}
	
	public void setOnButtonClickListener(ButtonClickListener l) {
		this.mClickListener = l;
	}
	
	AnimationSet openTopAnim;
	AnimationSet closeTopAnim;
	
	AnimationSet openBottonAnim;
	AnimationSet closeBottonAnim;

	/**
	 * Builds one open and one close set for each panel. Each AnimationSet(true) shares its
	 * interpolator: decelerate for opening, accelerate for closing.
	 */
	private void initAnim(){
		openTopAnim=new AnimationSet(true);
		openTopAnim.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			// Pivot at the bottom centre of ll_l_more, which sits above the button in portrait, so
			// the panel grows out of the button.
			ScaleAnimation scaleTopO=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			scaleTopO.setDuration(ANIM_TIME);
			openTopAnim.addAnimation(scaleTopO);
		}else{
			// Pivot at the right-edge centre, where the landscape ll_l_more meets the button on
			// its right.
			ScaleAnimation scaleTopO=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleTopO.setDuration(ANIM_TIME);
			openTopAnim.addAnimation(scaleTopO);
		}
		AlphaAnimation alphaTopO=new AlphaAnimation(0f, 1f);
		alphaTopO.setDuration(ANIM_TIME);
		openTopAnim.addAnimation(alphaTopO);
		openTopAnim.setAnimationListener(openTopAnimListener);
		
		closeTopAnim=new AnimationSet(true);
		closeTopAnim.setInterpolator(mActivity, android.R.anim.accelerate_interpolator);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			ScaleAnimation scaleTopC=new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			scaleTopC.setDuration(ANIM_TIME);
			closeTopAnim.addAnimation(scaleTopC);
		}else{
			ScaleAnimation scaleTopC=new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleTopC.setDuration(ANIM_TIME);
			closeTopAnim.addAnimation(scaleTopC);
		}
		AlphaAnimation alphaTopC=new AlphaAnimation(1f, 0f);
		alphaTopC.setDuration(ANIM_TIME);
		closeTopAnim.addAnimation(alphaTopC);
		closeTopAnim.setAnimationListener(closeTopAnimListener);
		
		openBottonAnim=new AnimationSet(true);
		openBottonAnim.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			// Pivot at the top centre of ll_r_more, which sits below the button in portrait.
			ScaleAnimation scaleBottonO=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
			scaleBottonO.setDuration(ANIM_TIME);
			openBottonAnim.addAnimation(scaleBottonO);
		}else{
			// Pivot at the left-edge centre, where the landscape ll_r_more meets the button on its
			// left.
			ScaleAnimation scaleBottonO=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBottonO.setDuration(ANIM_TIME);
			openBottonAnim.addAnimation(scaleBottonO);
		}
		AlphaAnimation alphaBottonO=new AlphaAnimation(0f, 1f);
		alphaBottonO.setDuration(ANIM_TIME);
		openBottonAnim.addAnimation(alphaBottonO);
		openBottonAnim.setAnimationListener(openBottonAnimListener);
		
		closeBottonAnim=new AnimationSet(true);
		closeBottonAnim.setInterpolator(mActivity, android.R.anim.accelerate_interpolator);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			ScaleAnimation scaleBottonC=new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
			scaleBottonC.setDuration(ANIM_TIME);
			closeBottonAnim.addAnimation(scaleBottonC);
		}else{
			ScaleAnimation scaleBottonC=new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBottonC.setDuration(ANIM_TIME);
			closeBottonAnim.addAnimation(scaleBottonC);
		}
		AlphaAnimation alphaBottonC=new AlphaAnimation(1f, 0f);
		alphaBottonC.setDuration(ANIM_TIME);
		closeBottonAnim.addAnimation(alphaBottonC);
		closeBottonAnim.setAnimationListener(closeBottonAnimListener);
	}
	
	/**
	 * Fetches every image by asset name through the plugin. The button gets a pressed/normal pair,
	 * and each menu item gets an icon plus a text image.
	 */
	private void loadResource(){
		drawServiceNormal = mImpl.getDrawable("dgc_float_view_normal.png");
		drawServicePress = mImpl.getDrawable("dgc_float_view_selected.png");
		
		drawAccountIcon = mImpl.getDrawable("dgc_uid_icon.png");
		drawNoticeIcon = mImpl.getDrawable("dgc_notice_icon.png");
		drawOlIcon = mImpl.getDrawable("dgc_hotline_text_icon.png");
		drawBbsIcon = mImpl.getDrawable("dgc_bbs_icon.png");
		
		drawAccountText = mImpl.getDrawable("dgc_uid_icon_wenzi.png");
		drawNoticeText = mImpl.getDrawable("dgc_notice_icon_wenzi.png");
		drawOlText = mImpl.getDrawable("dgc_hotline_text_wenzi.png");
		drawBbsText = mImpl.getDrawable("dgc_bbs_wenzi.png");
				
		drawPopMoreTopBg = mImpl.getDrawable("dgc_pop_up_bg_top.9.png");
		drawPopMoreLeftBg = mImpl.getDrawable("dgc_pop_up_bg_left.9.png");
		drawPopMoreBottonBg = mImpl.getDrawable("dgc_pop_up_bg_botton.9.png");
		drawPopMoreRightBg = mImpl.getDrawable("dgc_pop_up_bg_right.9.png");
		

		// The divider image follows the panel direction: one for stacked items in portrait,
		// another for items in a row in landscape.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			drawPopLine=mImpl.getDrawable("dgc_pop_line.png");
		}else{
			drawPopLine=mImpl.getDrawable("dgc_pop_h_line.png");
		}
	}
	
	/**
	 * Flips the panel state. Animated changes set the final visibility in the animation listeners,
	 * while the instant path sets it here. showMore flips at the end, even while an animation is
	 * still running.
	 */
	public void toggleMore(boolean isAnim) {
		// Stops any running panel animation before another starts, so a fast second tap does not
		// stack animations.
		ll_l_more.clearAnimation();
		ll_r_more.clearAnimation();
		
		if (showMore){
			if (isAnim){
				System.out.println("Direction:" + getDirection());
				// Directions 1 and 4 mean the inward side is left (landscape) or above (portrait),
				// which holds ll_l_more. Directions 2 and 3 mean right or below, which holds
				// ll_r_more.
				switch (getDirection()){
					case 1:
					case 4:
						ll_l_more.startAnimation(closeTopAnim);
						break;
					case 2:
					case 3:
						ll_r_more.startAnimation(closeBottonAnim);
						break;
				}
			}else{
				// The instant close hides both panels and does not consult getDirection, which is
				// why buildUI can call it before the view is on screen.
				ll_l_more.setVisibility(View.INVISIBLE);
				ll_r_more.setVisibility(View.INVISIBLE);
			}
		}else{
			// Reports a tracking event each time the panel is opened, whether animated or not.
			CalbeDexAPI.onActionReportEvent(3010);
			if (isAnim){
				System.out.println("Direction:" + getDirection());
				switch (getDirection()){
					case 1:
					case 4:
						ll_l_more.startAnimation(openTopAnim);
						break;
					case 2:
					case 3:
						ll_r_more.startAnimation(openBottonAnim);
						break;
				}
			}else{
				// The instant open shows only the inward panel and hides the other, the same end
				// state the open listeners produce.
				switch (getDirection()){
					case 1:
					case 4:
						ll_r_more.setVisibility(View.INVISIBLE);
						ll_l_more.setVisibility(View.VISIBLE);
						break;
					case 2:
					case 3:
						ll_l_more.setVisibility(View.INVISIBLE);
						ll_r_more.setVisibility(View.VISIBLE);
						break;
				}
				
			}
		}
		
		// Inverts the flag for both branches.
		showMore = showMore?false:true;
	}
	
	/**
	 * Visibility is set only when the animation ends, which leaves the panel visible throughout
	 * the shrink and fade.
	 */
	private Animation.AnimationListener closeTopAnimListener=new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			ll_l_more.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * On open end the facing panel becomes visible and the opposite one is hidden, so only one
	 * panel is ever left showing.
	 */
	private Animation.AnimationListener openTopAnimListener=new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			ll_r_more.setVisibility(View.INVISIBLE);
			ll_l_more.setVisibility(View.VISIBLE);
		}
	};
	
	private Animation.AnimationListener closeBottonAnimListener=new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			ll_r_more.setVisibility(View.INVISIBLE);
		}
	};
	
	private Animation.AnimationListener openBottonAnimListener=new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			ll_l_more.setVisibility(View.INVISIBLE);
			ll_r_more.setVisibility(View.VISIBLE);
		}
	};
	
    /**
     * Handles the drag button and all eight menu buttons. The drag button toggles with animation,
     * and a menu button calls the listener and then hides the panel instantly.
     */
    OnClickListener clickListener = new OnClickListener(){   	
		@Override
		public void onClick(View view) {
			if (view == serviceBtn) {
				toggleMore(true);
			}else if (view == accountsBtnL || view == accountsBtnR){
				// Without a listener the tap is ignored, and the panel stays open.
				if (mClickListener != null){
					mClickListener.accountClick();
					toggleMore(false);
				}
			}else if (view == noticeBtnL || view == noticeBtnR){
				if (mClickListener != null){
					mClickListener.noticeClick();
					toggleMore(false);
				}
			}else if (view == olServiceBtnL || view == olServiceBtnR){
				if (mClickListener != null){
					mClickListener.olServiceClick();
					toggleMore(false);
				}
			}else if (view == bbsBtnL || view == bbsBtnR){
				if (mClickListener != null){
					mClickListener.bbsClick();
					toggleMore(false);
				}
			}
		}		
	};
	
	/**
	 * Places the drag button at the centre of a RelativeLayout, puts a panel on each side,
	 * restores the saved position and clamps it, then hides both panels.
	 */
	private void buildUI(){
		setId(100);
		layout = new RelativeLayout(mActivity);
		serviceBtn = new Button(mActivity);
		serviceBtn.setBackgroundDrawable(UiUtil.getStateDrawable(drawServiceNormal, drawServicePress));
		// The panel rules BELOW, ABOVE, RIGHT_OF and LEFT_OF all refer to this id 1.
		serviceBtn.setId(1);
		serviceBtn.setOnClickListener(clickListener);
		
		AbsoluteLayout.LayoutParams rootParams = null;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dragBtnSize, dragBtnSize);		
			buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(serviceBtn, buttonParams);
			
			buildRightMore();
			buildLeftMore();
			
			// Saved portrait x is 0 or screenWidth - dragBtnSize, as written by handleDragUp, and
			// defaults to the left edge.
			int x = preferences.getInt(
					"drag_x_p_" + mActivity.getClass().getName(),
					0);
			// The layout top sits 4 item heights plus space above the button. With 114px items and
			// space 14, the default puts the layout at initY - 470 so the button lands at initY.
			int y = preferences.getInt("drag_y_p_" + mActivity.getClass().getName(), - widgetHeight * 4 - space + widget.getInitY());
			// Keeps the button itself on screen while the outward panel may hang off an edge. With
			// the same numbers, y must lie between -476 and screenHeight - 590.
			if(x < 0) x = 0;
			if(x > screenWidth - dragBtnSize) x = screenWidth - dragBtnSize;
			if(y < -widgetHeight * 4 - space - 6) y = -widgetHeight * 4 - space - 6;
			if(y > screenHeight - widgetHeight * 4 - dragBtnSize - space - 6) y = screenHeight - widgetHeight * 4 - dragBtnSize - space - 6;
			// The height allows, for each panel, four items, three 2px dividers and space, plus
			// the button: 114 + 8*114 + 2*14 + 12 = 1066px.
			rootParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, dragBtnSize + widgetHeight * 8 + space * 2 + 12, x, y);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dragBtnSize, dragBtnSize);		
			buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(serviceBtn, buttonParams);
			
			buildRightMore();
			buildLeftMore();
			// Default x places the layout so the button sits against the right edge, with the left
			// panel's width budget to its left.
			int x = preferences.getInt(
					"drag_x_l_" + mActivity.getClass().getName(),
					screenWidth - dragBtnSize - widgetWidth * 4 - space);
			int y = preferences.getInt(
					"drag_y_l_" + mActivity.getClass().getName(),
					widget.getInitY());
			// Mirrors the portrait clamp on the x axis: the button stays within the screen width
			// and the panel beyond it may go off screen.
			if(x < -widgetWidth * 4 - space - 6) x = -widgetWidth * 4 - space - 6;
			if(x > screenWidth - dragBtnSize - widgetWidth * 4 - space - 6) x = screenWidth - dragBtnSize - widgetWidth * 4 - space - 6;
			if(y < 0) y = 0;
			if(y > screenHeight - dragBtnSize) y = screenHeight - dragBtnSize;
			// Same budget as the portrait height, applied to width because the panels extend
			// sideways.
			rootParams = new AbsoluteLayout.LayoutParams(dragBtnSize + widgetWidth * 8 + space * 2 + 12, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x , y);
		}	
		addView(layout, rootParams);

		// Starts with both panels hidden. See showMore.
		toggleMore(false);
	}
	
	/**
	 * Builds the panel placed after the button: below it in portrait, to its right in landscape.
	 * The four items are separated by 2px dividers.
	 */
	private void buildRightMore(){
		accountsBtnR = new ExtButton(mActivity, drawAccountIcon,drawAccountText);
		noticeBtnR = new ExtButton(mActivity, drawNoticeIcon,drawNoticeText);
		olServiceBtnR = new ExtButton(mActivity, drawOlIcon,drawOlText);
		bbsBtnR = new ExtButton(mActivity, drawBbsIcon,drawBbsText);
		
		
		accountsBtnR.setOnClickListener(clickListener);
		noticeBtnR.setOnClickListener(clickListener);
		olServiceBtnR.setOnClickListener(clickListener);
		bbsBtnR.setOnClickListener(clickListener);
		
		
		ll_r_more = new LinearLayout(mActivity);
		// Every item is widgetWidth by widgetHeight and centred within the LinearLayout.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(widgetWidth,widgetHeight);
		itemParams.gravity = Gravity.CENTER;
		
		if(mCurrentOrientation==Configuration.ORIENTATION_PORTRAIT){
			ll_r_more.setOrientation(LinearLayout.VERTICAL);
			ll_r_more.setBackgroundDrawable(drawPopMoreTopBg);
			// Dividers are 2px across the panel's full width. This 2px per divider, times three,
			// accounts for the 6 used in the clamps.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
			View line = new View(mActivity);
			line.setBackgroundDrawable(drawPopLine);
			line.setLayoutParams(lineParams);
			
			ll_r_more.addView(accountsBtnR,itemParams);
			ll_r_more.addView(line);
			ll_r_more.addView(noticeBtnR,itemParams);
			View line2 = new View(mActivity);
			line2.setBackgroundDrawable(drawPopLine);
			line2.setLayoutParams(lineParams);
			ll_r_more.addView(line2);
			ll_r_more.addView(olServiceBtnR,itemParams);
			View line3 = new View(mActivity);
			line3.setBackgroundDrawable(drawPopLine);
			line3.setLayoutParams(lineParams);
			ll_r_more.addView(line3);
			ll_r_more.addView(bbsBtnR,itemParams);
			
			// Panel width equals one item, with height from its contents, placed below view id 1.
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(widgetWidth, LinearLayout.LayoutParams.WRAP_CONTENT);		
			panelParams.addRule(RelativeLayout.BELOW, 1);	
			layout.addView(ll_r_more, panelParams);
		}else{	
			ll_r_more.setOrientation(LinearLayout.HORIZONTAL);
			ll_r_more.setBackgroundDrawable(drawPopMoreLeftBg);
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
			View line = new View(mActivity);
			line.setBackgroundDrawable(drawPopLine);
			line.setLayoutParams(lineParams);
			
			ll_r_more.addView(accountsBtnR,itemParams);
			ll_r_more.addView(line);
			ll_r_more.addView(noticeBtnR,itemParams);
			View line2 = new View(mActivity);
			line2.setBackgroundDrawable(drawPopLine);
			line2.setLayoutParams(lineParams);
			ll_r_more.addView(line2);
			ll_r_more.addView(olServiceBtnR,itemParams);
			View line3 = new View(mActivity);
			line3.setBackgroundDrawable(drawPopLine);
			line3.setLayoutParams(lineParams);
			ll_r_more.addView(line3);
			ll_r_more.addView(bbsBtnR,itemParams);
			
			// Panel height equals one item, with width from its contents, placed right of view id
			// 1.
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,widgetHeight);		
			panelParams.addRule(RelativeLayout.RIGHT_OF,1);	
			layout.addView(ll_r_more, panelParams);
		}
	}
	
	/**
	 * Builds the panel placed before the button: above it in portrait, to its left in landscape.
	 */
	private void buildLeftMore(){
		accountsBtnL = new ExtButton(mActivity, drawAccountIcon,drawAccountText);
		noticeBtnL = new ExtButton(mActivity, drawNoticeIcon,drawNoticeText);
		olServiceBtnL = new ExtButton(mActivity, drawOlIcon,drawOlText);
		bbsBtnL = new ExtButton(mActivity, drawBbsIcon,drawBbsText);
		
		accountsBtnL.setOnClickListener(clickListener);
		noticeBtnL.setOnClickListener(clickListener);
		olServiceBtnL.setOnClickListener(clickListener);
		bbsBtnL.setOnClickListener(clickListener);
		
		ll_l_more = new LinearLayout(mActivity);
		if(mCurrentOrientation==Configuration.ORIENTATION_PORTRAIT){
			ll_l_more.setOrientation(LinearLayout.VERTICAL);
			ll_l_more.setBackgroundDrawable(drawPopMoreBottonBg);
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(widgetWidth,widgetHeight);
			itemParams.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
			View line = new View(mActivity);
			line.setBackgroundDrawable(drawPopLine);
			line.setLayoutParams(lineParams);
			
			ll_l_more.addView(accountsBtnL,itemParams);
			ll_l_more.addView(line);
			ll_l_more.addView(noticeBtnL,itemParams);
			View line2 = new View(mActivity);
			line2.setBackgroundDrawable(drawPopLine);
			line2.setLayoutParams(lineParams);
			ll_l_more.addView(line2);
			ll_l_more.addView(olServiceBtnL,itemParams);
			View line3 = new View(mActivity);
			line3.setBackgroundDrawable(drawPopLine);
			line3.setLayoutParams(lineParams);
			ll_l_more.addView(line3);
			ll_l_more.addView(bbsBtnL,itemParams);
			
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(widgetWidth,LinearLayout.LayoutParams.WRAP_CONTENT);		
			panelParams.addRule(RelativeLayout.ABOVE, 1);	
			layout.addView(ll_l_more, panelParams);
		}else{	
			ll_l_more.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(widgetWidth,widgetHeight);
			ll_l_more.setBackgroundDrawable(drawPopMoreRightBg);
			itemParams.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
			View line = new View(mActivity);
			line.setBackgroundDrawable(drawPopLine);
			line.setLayoutParams(lineParams);
			
			// Landscape order is reversed so accounts ends up next to the button, mirroring the
			// right panel, where accounts comes first.
			ll_l_more.addView(bbsBtnL,itemParams);
			ll_l_more.addView(line);
			ll_l_more.addView(olServiceBtnL,itemParams);
			View line2 = new View(mActivity);
			line2.setBackgroundDrawable(drawPopLine);
			line2.setLayoutParams(lineParams);
			ll_l_more.addView(line2);
			ll_l_more.addView(noticeBtnL,itemParams);
			View line3 = new View(mActivity);
			line3.setBackgroundDrawable(drawPopLine);
			line3.setLayoutParams(lineParams);
			ll_l_more.addView(line3);
			ll_l_more.addView(accountsBtnL,itemParams);
			
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,widgetHeight);		
			panelParams.addRule(RelativeLayout.LEFT_OF,1);	
			layout.addView(ll_l_more, panelParams);
		}
	}
	
	/**
	 * Raw screen position of the ACTION_DOWN on the button. It is compared with the release point
	 * to decide whether a snap is needed.
	 */
	private float initX;
	private float initY;
		
	/**
	 * Acts only on events inside the drag button's screen rectangle. Returning true takes the rest
	 * of the gesture from the child views and sends it to onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev){
		int[] location = new int[2]; 
		serviceBtn.getLocationOnScreen(location);
		// The rectangle is built from dragBtnSize, not from the button's measured size.
		Rect rect = new Rect(location[0], location[1], location[0] + dragBtnSize, location[1] + dragBtnSize);
		if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("onInterceptTouchEvent  ACTION_DOWN");
					initX = ev.getRawX();
					initY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					System.out.println("onInterceptTouchEvent  ACTION_MOVE");
					float curX = ev.getRawX();
					float curY = ev.getRawY();
					System.out.println("minDeltaX：" + minDeltaX + ",x:" + Math.abs(curX - initX) + ", Y:" + Math.abs(curY - initY));
					// The gesture is taken over only for a movable widget, when both axes moved more
					// than 2px. A move along one axis alone stays with the child button as a click.
					if(widget != null && widget.isMoveable() && Math.abs(curX - initX) > 2 && Math.abs(curY - initY) > 2){
						// The drag starts from the current point, so the first move step does not
						// jump by the slack already covered.
						startX = curX;
						startY = curY;
						isDrag = true;
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("onInterceptTouchEvent  ACTION_UP");
					break;
			}
		} 	
		// Events outside the button, and any that do not start a drag, go on to the children.
		return false;
	}
	
	/**
	 * Position of the previous handled event. move uses it for incremental deltas and then resets
	 * it.
	 */
	private float startX = 0;
	private float startY = 0;
	private boolean isDrag = false;
	/**
	 * Ignores multi-touch. While a drag is active it consumes every event, and ACTION_UP ends the
	 * drag and may snap the layout to an edge.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) 
			return false;
		System.out.println("onTouchEvent" + event.getAction());
		if (isDrag && widget != null && widget.isMoveable()){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:  
					System.out.println("onTouchEvent  ACTION_DOWN");
					startX = event.getRawX();
					startY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					System.out.println("onTouchEvent  ACTION_MOVE");
					move(event);
					break;
				case MotionEvent.ACTION_UP: 
					isDrag = false;
					System.out.println("onTouchEvent  ACTION_UP");
					startX = 0;
					startY = 0;
					float curX = event.getRawX();
					float curY = event.getRawY();
					System.out.println("action up：,x:" + Math.abs(curX - initX) + ", Y:" + Math.abs(curY - initY));
					// With a touch slop of 16, the threshold is 8px on either axis. A shorter drag
					// leaves the layout exactly where it was released.
					if(Math.abs(curX - initX) > minDeltaX / 2 || Math.abs(curY - initY) > minDeltaX / 2)
						handleDragUp();
					break;
				case MotionEvent.ACTION_CANCEL:  
					isDrag = false;
					startX = 0;
					startY = 0;
					break;
			}
			return true;
		}else if (MotionEvent.ACTION_UP == event.getAction()){
			handleDragUp();		
			return false;
		}
		return false;
	}
	
	/**
	 * 手指抬起处理函数
	 */
	private void handleDragUp(){
		// Uses the drag button's current position to choose the nearer side, saves the snapped
		// position, then animates the layout there horizontally only.
		final int[] loc = new int[2];
		serviceBtn.getLocationOnScreen(loc);
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		// Only y is made relative to this view. x stays in screen coordinates, which match because
		// this view sits at x 0.
		loc[1] -= origin[1];
		int distance;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			SharedPreferences.Editor editor = preferences.edit();
			// The side is decided by the button's left edge. At 1080px wide, a button at x 540
			// snaps right, to 1080 - dragBtnSize.
			editor.putInt("drag_x_p_" + mActivity.getClass().getName(), loc[0] >= screenWidth / 2 ? screenWidth - dragBtnSize : 0);
			// Saves the layout top that puts the button at its current y, using the same offset as
			// the default in buildUI.
			editor.putInt("drag_y_p_" + mActivity.getClass().getName(), 
					loc[0] >= screenWidth / 2 ? 
							loc[1] - widgetHeight * 4 - space : loc[1] - widgetHeight * 4 - space);
			editor.commit();
			if (loc[0] >= screenWidth / 2){
				// Horizontal shift from the layout's current left to its target left.
				distance = screenWidth - dragBtnSize - layout.getLeft();
			}else{
				distance = -layout.getLeft();
			}
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			// Saved landscape x is the layout left that places the button flush with the chosen
			// edge.
			editor.putInt("drag_x_l_" + mActivity.getClass().getName(), loc[0] >= screenWidth / 2 ? screenWidth - dragBtnSize - widgetWidth * 4 - space : widgetWidth * -4 - space);
			editor.putInt("drag_y_l_" + mActivity.getClass().getName(), loc[1]);
			editor.commit();
			if (loc[0] >= screenWidth / 2){
				distance = screenWidth - dragBtnSize - widgetWidth * 4 - space - layout.getLeft();
			}else{
				distance = widgetWidth * -4 - space - layout.getLeft();
			}
		}
		
		// A TranslateAnimation only moves the drawing, so the listener below must move the real
		// bounds when it ends.
		TranslateAnimation slideAnimation = new TranslateAnimation(0, distance, 0, 0);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the animation first, so the translation is not applied on top of the new
				// bounds, then sets the bounds directly with layout() rather than through
				// LayoutParams.
				layout.clearAnimation();
				if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					if(loc[0] >= screenWidth / 2){
						// Portrait bounds span the button plus both panel budgets vertically:
						// dragBtnSize + 2*(4*widgetHeight + space + 6) in height.
						layout.layout(screenWidth - dragBtnSize,
								loc[1] - widgetHeight * 4 - space - 6,
								screenWidth,
								loc[1] + dragBtnSize + widgetHeight * 4 + space + 6);
					}else{
						layout.layout(0,
								loc[1] - widgetHeight * 4 - space - 6,
								dragBtnSize,
								loc[1] + dragBtnSize + widgetHeight * 4 + space + 6);
					}
				}else{
					if(loc[0] >= screenWidth / 2){
						// The right snap pushes the right panel off screen past screenWidth.
						// getDirection then opens the left panel.
						layout.layout(screenWidth - dragBtnSize - widgetWidth * 4 - space - 6,
								loc[1],
								screenWidth + widgetWidth * 4 + space + 6,
								loc[1] + dragBtnSize);
					}else{
						layout.layout(widgetWidth * -4 - space - 6,
								loc[1],
								dragBtnSize + widgetWidth * 4 + space + 6,
								loc[1] + dragBtnSize);
					}
				}	
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Two pixels per millisecond, with integer division: a 600px slide takes 300ms, and a zero
		// distance gives a zero duration.
		slideAnimation.setDuration(Math.abs(distance / 2));
		layout.startAnimation(slideAnimation);
	}
	
	/**
	 * Returns 1 to 4 for toggleMore. Portrait compares the button's screen y with the middle
	 * height, and landscape compares its x with the middle width, so the panel opens toward the
	 * larger free side.
	 */
	public int getDirection(){
		int[] loc = new int[2];
		serviceBtn.getLocationOnScreen(loc);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			// Lower half gives 4, opening ll_l_more above the button. Upper half gives 3, opening
			// ll_r_more below it.
			return loc[1] > (screenHeight / 2) - (dragBtnSize / 2) ? 4 : 3; 
		}else{
			// Left half gives 2, opening ll_r_more to the right. Right half gives 1, opening
			// ll_l_more to the left.
			return loc[0] <= (screenWidth / 2) - (dragBtnSize / 2) ? 2 : 1; 
		}
	}
	
	/**
	 * Shifts the layout by the delta since the last event, then clamps it so the drag button stays
	 * on screen while the outward panel may extend past the edges.
	 */
	private void move(MotionEvent event) {
		// An open panel is hidden instantly at the first move, so it never travels with the drag.
		if (isShow()) 
			toggleMore(false);
		final int dx = (int) (event.getRawX() - startX);
		final int dy = (int) (event.getRawY() - startY);
		int left = layout.getLeft() + dx;
		int right = layout.getRight() + dx;
		int top = layout.getTop() + dy;
		int bottom = layout.getBottom() + dy;
		// Reads the live orientation, unlike the rest of the class, which uses
		// mCurrentOrientation.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// When clamping one edge, the opposite edge is recomputed from the full layout width,
			// keeping the size constant.
			if(right > screenWidth + widgetWidth * 4 + space + 6){
				right = screenWidth + widgetWidth * 4 + space + 6;
				left = screenWidth - widgetWidth * 4 - dragBtnSize - space - 6;
			}
			if(left < -1 * widgetWidth * 4 - space - 6){
				left = -1 * widgetWidth * 4 - space - 6;
				right = widgetWidth * 4 + dragBtnSize + space + 6;
			}
			// Vertically the landscape layout is only one item tall, so it stays fully inside the
			// screen height.
			if (top < 0) {
				top = 0;
				bottom = layout.getHeight();
			}
			if (bottom > this.screenHeight) {
				bottom = this.screenHeight;
				top = this.screenHeight - layout.getHeight();
			}	
		}else{
			// Horizontally the portrait layout is one item wide, so it stays fully inside the
			// screen width.
			if (left < 0) {
				left = 0;
				right = layout.getWidth();
			}
			if (right > this.screenWidth) {
				right = this.screenWidth;
				left = this.screenWidth - layout.getWidth();
			}
			
			// With 114px items and space 14, top may reach -476, which puts the button's top
			// exactly at y 0.
			if(top < -space - widgetHeight * 4 - 6){
				top = -space - widgetHeight * 4 - 6;
				bottom = space + dragBtnSize + widgetHeight * 4 + 6;
			}
			
			if(bottom > space + widgetHeight * 4 + screenHeight + 6){
				bottom = space + widgetHeight * 4 + screenHeight + 6;
				top = screenHeight - space - widgetHeight * 4 - dragBtnSize - 6;
			}
					
		}
		// Moves the layout directly with layout(). The saved position is updated only in
		// handleDragUp.
		layout.layout(left, top, right, bottom);
		layout.postInvalidate(); 
		
		// Stores this event as the base for the next delta, so the movement builds up step by
		// step.
		startX = event.getRawX();
		startY = event.getRawY();
	}

	
	/**
	 * Reports the showMore flag, which flips at the start of an animated toggle rather than when
	 * it ends.
	 */
	public boolean isShow() {
		return showMore;
	}
}
