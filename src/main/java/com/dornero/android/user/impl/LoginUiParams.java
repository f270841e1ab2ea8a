/*
 * Groups the constants used to build the login and registration screens: colors as "#RRGGBB"
 * strings, font sizes, paddings, margins and one image file name. Nested classes scope the values
 * by screen area, so several names such as FONT_SIZE, FONT_COLOR and MARGIN_TOP repeat with
 * different values. Inside a nested class the local name shadows the outer one, so callers must
 * qualify each constant by its nested class.
 */
package com.dornero.android.user.impl;

/**
 * 存储登录注册界面的常量
 */
class LoginUiParams {


    static final int LEAVE_TITLE_MARGIN_TOP = 10;

    static final String BG_COLOR = "#F5F5F5";

    static final String FONT_COLOR = "#999999";

    /**
     * Outer FONT_SIZE is 16; inside TopBarParams, for example, FONT_SIZE resolves to that class's
     * 20.
     */
    static final int FONT_SIZE = 16;

    //背景线颜色
    static final String LINE_COLOR = "#F0F0F0";
    //按钮与控件之间的距离
    static final int COMMOND_MARGIN = 10;
    //在横屏状态下command区域的横坐标
    static final int LANDSCAPE_COMMOND_MARGIN = 40;
    //  按钮的padding值
    static final int BUTTON_PADDING = 8;
	//字体大小
	static final float FONT_SIZE_TITLE = 20F;

    /**
     * TopBar参数
     */
    static class TopBarParams {
        /**
         * 文字字体大小
         */
        static final int FONT_SIZE = 20;
        /**
         * 文字颜色
         */
        static final String FONT_COLOR = "#FFFFFF";

        /**
         * The only file name among these constants; all the others are colors or sizes.
         */
        static final String BG = "dgc_bg_top.png";
    }

    /**
     * 登录注册button参数
     */
    static class RegButtonParams {
        static final int FONT_SIZE = 15;
        static final String FONT_COLOR = "#FFFFFF";
        static final int PADDING = 10;
        static final int MARGIN_RIGHT = 20;
    }
    
    /**登录框的显示margin信息*/
    static class TABLE_LOGIN {
    	static final int MARGIN_TOP = 6;
    	/**帐号密码输入框*/
    	static class EditTextParams {
    		/**
    		 * FONT_COLOR and HINT_FONT_COLOR equal the text and hint colors that ClearEditText
    		 * sets in its constructor.
    		 */
    		static final int PADDING = 7;
    		static final int MARGIN_LEFT = 20;
    		static final int FONT_SIZE = 17;
    		static final String FONT_COLOR = "#000000";
    		static final String HINT_FONT_COLOR = "#999999";
    	}
    }
    
    /**手机注册的login布局*/
    static class LAYOUT_REG {
    	static final int PADDING_LABEL = 15;//15dip
    	static final int FONT_SIZE = 19;//字体大小
    }
    
    /**找回密码*/
    static class TABLE_FORGET_PWD {
    	static final int MARGIN_TOP = 6;
    	static final int FONT_SIZE = 16;
    	static final String FONT_COLOR_FORGET_PWD = "#999999";
    	/**
    	 * Separate colors for the forget-password text and the find-password text.
    	 */
    	static final String FONT_COLOR_FIND_PWD = "#339A07";
    }
    
    /**转换登录方式，劳务输入帐号，装快速登录*/
    static class Table_SWITCH_LOGIN_TYPE {
    	static final int MARGIN_TOP = 6;
    	static final String FONT_COLOR = "#666666";
    	static final int FONT_SIZE = 17;
    	static final int PADDING_LEFT_ICON = 18;
    	//仅仅按钮的margintop
    	static final int BUTTON_MARGIN_TOP = 8;
    	static final String LINE_COLOR = "#999999";
    }
    
    /**登录button*/
    static class TABLE_ACTION_BUTTON {
    	static final int MARGIN_TOP = 6;
    	
    	static class LoginButtonParams {
    		static final int FONT_SIZE = 18;
    		static final String FONT_COLOR = "#FFFFFF";
    		/**
    		 * A float, unlike the int paddings elsewhere, so it can hold the half step 8.5.
    		 */
    		static final float BUTTON_PADDING = 8.5F;
    	}
    	
    	static class QuickLoginButtonParams {
    		static final int FONT_SIZE = 18;
    		static final String FONT_COLOR = "#666666";
    	}
    	
    }
    
    /**底部的显示*/
    static class TABLE_BOTTOM {
    	static final String FONT_COLOR = "#898989";
    	static final int FONT_SIZE = 19;
    	static final int BOTTOM_HEIGHT = 53;
    	
    	
    	static class Action_Button {
    		/**
    		 * The normal button color equals BG_COLOR, so an unpressed button blends into the
    		 * background.
    		 */
    		static final String BUTTON_NORMAL_COLOR = "#F5F5F5";
    		static final String BUTTON_SELECTED_COLOR = "#E1E1E1";
    	}
    	
    	/**
    	 * Landscape values for the bottom area: FONT_COLOR repeats TABLE_BOTTOM.FONT_COLOR, while
    	 * FONT_SIZE is 16 here against 19 there.
    	 */
    	static class LandscapeParams {
    		static final int BOTTOM_BUTTON_FONT_SIZE = 22;
        	static final int LINE_HEIGHT = 15;
        	static final int FONT_SIZE = 16;
        	static final String FONT_COLOR = "#898989";
        	static final int PADDING_LEFT = 6;
        	static final int MARRGIN_LEFT_RIGHT = 10;
        	static final int ICON_PADDING_TOP_BOTTOM = 8;
        	static final int ICON_PADDING_LEFT_RIGHT = 8;
        	static final int MARRGIN_BOTTOM = 6;
        	static final int MARRGIN_TOP_BOTTOM = 5;
        	static final int BOTTOM_BUTTON_RIGHT_MARRGIN = 5;
        	static final int PADDING_RIGHT = 12;
    	}
    	
    }
}
