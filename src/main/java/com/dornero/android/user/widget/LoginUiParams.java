/*
 * Holds layout constants for the login screens: colors as hex strings and integer or float sizes,
 * grouped into nested static classes by screen section. The instance part computes dialog sizes
 * once, at construction. UserPlugin must already return a UiTool before the constructor runs. The
 * settings-dialog sizes come from UiUtil.getDialogLayoutParams for the given context.
 */
package com.dornero.android.user.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;

public class LoginUiParams {

	/**
	 * Hex color strings in #RRGGBB form, which is the format Color.parseColor accepts.
	 */
	public static final String BG_COLOR = "#F5F5F5";
	public static final String FONT_COLOR = "#999999"; // 字体颜色
	public static final String LINE_COLOR = "#F0F0F0"; // 分割线颜色
	/**
	 * 字体大小
	 */
	public static final int FONT_SIZE = 16;
	/**
	 * Float, unlike the int FONT_SIZE above.
	 */
	public static final float FONT_SIZE_TITLE = 20;

	public static final int BUTTON_PADDING = 8;
	public static final int LANDSCAPE_COMMOND_MARGIN = 40;
	public static final int COMMOND_MARGIN = 25;
	public static final int LEAVE_TITLE_MARGIN_TOP = 10;
	
	/**
	 * Several nested classes declare their own FONT_SIZE and FONT_COLOR; an unqualified FONT_SIZE
	 * inside TopBarParams resolves to its own 20, not the outer 16.
	 */
	public static class TopBarParams {
		public static final int FONT_SIZE = 20;
		public static final String FONT_COLOR = "#FFFFFF";
		public static final String BG = "dgc_bg_top.png";
	}
	
	public static class LAYOUT_REG { 
		public static final int FONT_SIZE = 17;
		public static final int PADDING_LABEL = 15;
	}
	
	public static class RegButtonParams {
		public static final int PADDING = 10;
		public static final int FONT_SIZE = 15;
		public static final String FONT_COLOR = "#FFFFFF";

		public static final int MARGIN_RIGHT = 20;
	}

	/**
	 * Values for the account and password input table; EditTextParams repeats the gray hint and
	 * black text colors that ClearEditText's constructor sets.
	 */
	public static class TABLE_LOGIN {
		public static final int MARGIN_TOP = 6;
		public static class EditTextParams {
			public static final int PADDING = 7;
			public static final int FONT_SIZE = 15;
			public static final String FONT_COLOR = "#000000";
			public static final String HINT_FONT_COLOR = "#999999";

			public static final int MARGIN_LEFT = 20;
		}

	}

	public static class TABLE_FORGET_PWD {
		public static final int MARGIN_TOP = 6;

		public static final int FONT_SIZE = 16;
		public static final String FONT_COLOR_FORGET_PWD = "#999999";
		public static final String FONT_COLOR_FIND_PWD = "#339A07";

	}

	public static class TABLE_ACTION_BUTTON {
		public static final int MARGIN_TOP = 6;

		public static class LoginButtonParams {
			public static final int FONT_SIZE = 18;
			public static final String FONT_COLOR = "#FFFFFF";
			/**
			 * Fractional padding, so it is float where the outer BUTTON_PADDING is int.
			 */
			public static final float BUTTON_PADDING = 8.5f;

		}

		public static class QuickLoginButtonParams {
			public static final int FONT_SIZE = 18;
			public static final String FONT_COLOR = "#666666";
		}
	}

	public static class Table_SWITCH_LOGIN_TYPE {
		public static final int BUTTON_MARGIN_TOP = 8;
		public static final String LINE_COLOR = "#999999";
		public static final int FONT_SIZE = 17;
		public static final String FONT_COLOR = "#666666";
		public static final int MARGIN_TOP = 6;
		public static final int PADDING_LEFT_ICON = 18;

	}

	/**
	 * LandscapeParams nests a second set of bottom-bar sizes alongside the defaults of its
	 * enclosing class, for example FONT_SIZE 16 against 19.
	 */
	public static class TABLE_BOTTOM {
		public static final int BOTTOM_HEIGHT = 53;
		public static final int FONT_SIZE = 19;
		public static final String FONT_COLOR = "#898989";
		
		public static class Action_Button {
			public static final String BUTTON_NORMAL_COLOR = "#F5F5F5";
			public static final String BUTTON_SELECTED_COLOR = "#E1E1E1";
		}
		
		public static class LandscapeParams {
			public static final int FONT_SIZE = 16;
			public static final int LINE_HEIGHT = 15;
			public static final int PADDING_LEFT = 6;
			public static final int PADDING_RIGHT = 12;
			public static final int BOTTOM_BUTTON_FONT_SIZE = 22;
			public static final int BOTTOM_BUTTON_RIGHT_MARRGIN = 5;
			public static final String FONT_COLOR = "#898989";

			public static final int MARRGIN_LEFT_RIGHT = 10;
			public static final int MARRGIN_TOP_BOTTOM = 5;
			public static final int MARRGIN_BOTTOM = 6;
			public static final int ICON_PADDING_LEFT_RIGHT = 8;
			public static final int ICON_PADDING_TOP_BOTTOM = 8;
		}

	}

	private UITool uiTool;
	
	/**
	 * Public instance fields filled once by the constructor; they are not recomputed later, so a
	 * rotation needs a new instance.
	 */
	public int DIALOG_HEIGHT;
	public int DIALOG_WIDTH;
	
	public int SETTING_DIALOG_POR_HEIGHT;
	public int SETTING_DIALOG_POR_WIDTH;
	public int SETTING_DIALOG_LAN_HEIGHT;
	public int SETTING_DIALOG_LAN_WIDTH;

	public LoginUiParams(Context context) {

		uiTool = UserPlugin.getInstance().getUiTool();
		// Design sizes 448 by 430 are scaled by the plugin's UiTool, so the actual dialog size
		// depends on that tool's setup.
		DIALOG_HEIGHT = uiTool.fitToImage(430f);
		DIALOG_WIDTH = uiTool.fitToImage(448f);
		
		RelativeLayout.LayoutParams lp = UiUtil.getDialogLayoutParams(context);
		// A single layout-params call fills both the POR and LAN pairs, so both orientations
		// receive identical settings-dialog sizes.
		SETTING_DIALOG_POR_HEIGHT = lp.height;
		SETTING_DIALOG_POR_WIDTH = lp.width;
		SETTING_DIALOG_LAN_HEIGHT = lp.height;
		SETTING_DIALOG_LAN_WIDTH = lp.width;
	}
}
