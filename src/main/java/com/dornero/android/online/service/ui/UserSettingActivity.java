package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.s1.lib.utils.UiUtil;

/**
 * Hosts the customer-service centre (UserSettingPanel); the close buttons of the panel and its
 * dialogs finish this activity and return to the game.
 */
public class UserSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout root = new RelativeLayout(this);
		root.addView(new UserSettingPanel(this), UiUtil.getDialogLayoutParams(this));
		setContentView(root);
	}
}
