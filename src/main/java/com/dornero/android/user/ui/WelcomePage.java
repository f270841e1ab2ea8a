/*
 * Shows a welcome-back toast: a custom view with the logo, the last user's name from
 * UserHelper.getLastUser() and a localised greeting in one centred row. The constructor caches the
 * plugin, helper, UI tool and resource manager, then positions the toast and builds its view. Both
 * of those steps read the cached fields, so the fields must be set first. The toast uses
 * Toast.LENGTH_LONG.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.ContextUtil;
import com.dornero.android.user.impl.UserHelper;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;

public class WelcomePage extends Toast{
	
    private Context mContext;
    private UserPlugin mUserPlugin;
    private UserHelper mUserHelper;
    private UITool mUITool;
    private String TAG = "WelcomePage";
    protected ResourceManager mResourceManager;
    
    private int TOAST_TIME = 30 * 1000;
    
    private LinearLayout mContent;
    private int label_size;

    
	  public WelcomePage(Context context) {
	        super(context);
	        this.mContext = context;
	        this.mUserPlugin = UserPlugin.getInstance();
	        this.mUserHelper = this.mUserPlugin.getUserHelper();	        
	        this.mUITool = this.mUserPlugin.getUiTool();
	        this.mResourceManager = this.mUserPlugin.getResourceManager();
	        this.label_size=15;
	        setDuration(Toast.LENGTH_LONG);
	        setDialogParams();
	        initView();
	    }

	  /**
	   * Anchors the toast to the top centre, with a y offset of fitToImage(120) in landscape and
	   * fitToImage(240) in portrait, so it sits lower in portrait.
	   */
	  private void setDialogParams() {
	    	int y;
	    	if (ContextUtil.isLandScape(mContext)) {
	    		y=this.mUITool.fitToImage(120);
			}else {
				y=this.mUITool.fitToImage(240);
			}
	        setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,y);
	    }

	  /**
	   * Creates the padded background container and hands it to the toast with setView before
	   * filling it, so initWelcomeUI has mContent to add to.
	   */
	  private void initView() {
			mContent = new LinearLayout(mContext);
		    mContent.setBackgroundDrawable(this.mResourceManager.getDrawable("dgc_window_bg.9.png"));
		    mContent.setPadding(this.mUITool.fitToImage(15), this.mUITool.fitToImage(15),
		            this.mUITool.fitToImage(15), this.mUITool.fitToImage(15));
		    setView(mContent);
		    initWelcomeUI();
		}

	  /**
	   * Clears the container first, so repeated calls replace the row rather than append another.
	   * It needs mContent, which initView creates before the first call.
	   */
	  public void initWelcomeUI() {
		if (mContent!=null) {
			mContent.removeAllViews();
		}
	    LinearLayout mView = new LinearLayout(mContext);
	    mView.setGravity(Gravity.CENTER);
	    // The row has a fixed scaled width of fitToImage(400) and centres its children, so a short
	    // name leaves equal space on both sides.
	    int width = this.mUITool.fitToImage(400);
        LinearLayout.LayoutParams loadLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContent.addView(mView, loadLayoutParams);
        ImageView logo=new ImageView(mContext);
        logo.setBackgroundDrawable(this.mResourceManager.getDrawable("dgc_icon_logo.png"));
        LinearLayout.LayoutParams logoParams=new LinearLayout.LayoutParams(this.mUITool.fitToImage(46), this.mUITool.fitToImage(46));
        mView.addView(logo,logoParams);

        TextView nickname=new TextView(mContext);
        // The name is read at build time and does not change on screen unless initWelcomeUI runs
        // again.
        nickname.setText(this.mUserHelper.getLastUser());
        nickname.setTextColor(Color.parseColor("#e6710a"));
        nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
        LinearLayout.LayoutParams nicknameParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nicknameParams.leftMargin=this.mUITool.fitToImage(10);
        mView.addView(nickname,nicknameParams);

        TextView loginText=new TextView(mContext);
        loginText.setText(this.mUserPlugin.getString("dgc_welcome_back"));
        loginText.setTextColor(Color.parseColor("#999999"));
        loginText.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
        LinearLayout.LayoutParams loginTextParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginTextParams.leftMargin=this.mUITool.fitToImage(15);
        mView.addView(loginText,loginTextParams);
	}
}
