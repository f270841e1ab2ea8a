/*
 * Fixed design sizes for the Horizonal user UI: window, inputs, buttons, logo, channel row,
 * contact buttons, divider and margins. The window is 525 wide by 268 tall, wider than tall. All
 * values are compile-time constants, so Java inlines them into callers, and code that uses them
 * must be recompiled after a change. Many names match UserVirticalUiParams with different values.
 * Some fields, such as divide_line_*, window_bottom_padding and bottom_bar_height, exist only
 * here.
 */
package com.dornero.userui;

public class UserHorizonalUiParams {
	
	public static final int window_height = 268;
	public static final int window_width = 525;
	/**
	 * With 32 top and 15 bottom padding, 221 of the 268 window height is left for content.
	 */
	public static final int window_top_padding = 32;
	public static final int window_bottom_padding = 15;
	
	public static final int input_width = 290;
	public static final int input_height = 60;
	
	public static final int register_input_width = 290;
	public static final int register_input_height = 40;
	
	public static final int register_input_text_width = 111;
	public static final int register_input_text_height = 27;
	
	/**
	 * The drop button is 38 wide, beside an input 290 wide and 60 high.
	 */
	public static final int drop_button_width = 38;
	public static final int drop_button_height = 42;
	
	public static final int btn_login_width = 212;
	public static final int btn_login_height = 56;
	
	public static final int forget_pwd_width = 198;
	public static final int forget_pwd_height = 22;
	
	public static final int logo_width = 268;
	public static final int logo_height = 150;
	
	/**
	 * Channel row: 100 high, holding buttons 50 by 55 under highlight images 72 by 68 that are
	 * larger than the buttons.
	 */
	public static final int mulChannel_left_margin = 34;
	public static final int mulChannel_height = 100;
	public static final int mulChannel_btn_width = 50;
	public static final int mulChannel_btn_height = 55;
	public static final int mulChannel_light_width = 72;
	public static final int mulChannel_light_height = 68;
	public static final int mulChannel_text_size = 18;
	
	/**
	 * A 2-wide divider, 243 high, which is 25 less than the window height of 268.
	 */
	public static final int divide_line_width = 2;
	public static final int divide_line_height = 243;
	
	public static final int contact_button_width = 106;
	public static final int contact_button_height = 50;
	
	public static final int point_icon_width = 20;
	public static final int point_icon_height = 12;
	public static final int point_icon_left_margin = 26;
	public static final int point_icon_bottom_margin = 15;
	
	public static final int register_btn_width = 148;
	public static final int register_btn_height = 48;
	
	/**
	 * Logo 268 by 150 sits 10 from the top; the window itself is offset 102 from the top.
	 */
	public static final int window_top_margin = 102;
	public static final int logo_top_margin = 10;
	public static final int forget_pwd_top_margin = 8;
	public static final int bottom_bar_height = 100;
	
	public static final int normal_top_margin = 16;
	public static final int normal_margin = 38;
	public static final int left_part_right_margin = 18;
	/**
	 * Zero padding, so scroll-view content starts flush with its edges.
	 */
	public static final int content_scrollview_padding = 0;
	public static final int ledou_left_margin = 8;
	public static final int register_input_right_margin = 80;
	public static final int register_left_margin = 12;
	public static final int register_btn_blank = 26;
	/**
	 * Register-row spacing: 12 left margin, 37 before inputs, 80 after them, and 26 between the
	 * two 148-wide register buttons.
	 */
	public static final int register_input_left_margin = 37;
	
	
	
}
