/*
 * Fixed design sizes for the Virtical user UI, sharing many names with UserHorizonalUiParams but
 * with taller, narrower values. For example, the login button is 419 by 61 here against 212 by 56
 * there. No window width is given, only window_height 560. As compile-time constants they are
 * inlined into callers, so a change needs those callers rebuilt. Fields such as input_text_*,
 * pwd_top_margin, main_body_top_margin and the mulChannel_text_* group exist only in this class.
 */
package com.dornero.userui;

public class UserVirticalUiParams {
	
	public static final int window_height = 560;
	
	/**
	 * Input rows and register inputs share the same height of 56.
	 */
	public static final int input_height = 56;
	
	public static final int register_input_width = 298;
	public static final int register_input_height = 56;
	
	public static final int drop_button_width = 59;
	public static final int drop_button_height = 46;
	
	public static final int btn_login_width = 419;
	public static final int btn_login_height = 61;
	
	public static final int forget_pwd_width = 198;
	public static final int forget_pwd_height = 24;
	
	/**
	 * Channel text size is 13 here against 18 in the Horizonal set, with highlight images 70 by 64
	 * around buttons 60 wide.
	 */
	public static final int mulChannel_left_margin = 40;
	public static final int mulChannel_btn_width = 60;
	public static final int mulChannel_light_width = 70;
	public static final int mulChannel_light_height = 64;
	public static final int mulChannel_text_size = 13;
	
	public static final int contact_button_width = 146;
	public static final int contact_button_height = 87;
	
	public static final int point_icon_width = 20;
	public static final int point_icon_height = 14;
	
	public static final int window_top_margin = 14;
	public static final int logo_top_margin = 10;
	
	public static final int normal_top_margin = 20;
	public static final int normal_margin = 27;
	public static final int content_scrollview_padding = 0;
	
	/**
	 * Label beside each input, 80 by 46, matching the drop button height of 46 and set 5 in from
	 * the left.
	 */
	public static final int input_text_width = 80;
	public static final int input_text_height = 46;
	
	public static final int input_text_left_margin = 5;
	public static final int pwd_top_margin = 10;
	
	public static final int register_btn_width = 140;
	public static final int register_btn_height = 50;
	
	/**
	 * main_body_top_margin 244 and handler_top_margin 100 have no counterpart in the Horizonal
	 * set.
	 */
	public static final int main_body_top_margin = 244;
	public static final int handler_top_margin = 100;
	
	public static final int logo_width = 207;
	public static final int logo_height = 123;
	
	public static final int point_icon_top_margin = 55;
	public static final int point_icon_left_margin = 25;
	
	/**
	 * Register labels are 165 by 37, wider than the 111 by 27 labels of the Horizonal set.
	 */
	public static final int register_input_text_width = 165;
	public static final int register_input_text_height = 37;
	public static final int register_btn_blank = 80;
	
	/**
	 * With 60 on each edge, 120 of the row width goes to margins around the 298-wide register
	 * input.
	 */
	public static final int register_edge_margin = 60;
	
	public static final int rl_name_top_margin = 0;
	public static final int register_top_margin = 8;
	public static final int ledou_left_margin = 80;
	
	/**
	 * Zero edge margin lets channel labels span the full cell; they are 26 high, with 2 below the
	 * label and 5 below the row.
	 */
	public static final int mulChannel_text_height = 26;
	public static final int mulChannel_top_margin = 10;
	public static final int mulChannel_text_edge_margin = 0;
	public static final int mulChannel_text_bottom_margin = 2;
	public static final int mulChannel_bottom_margin = 5;
}
