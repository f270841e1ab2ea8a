/*
 * Declares the page-type codes and view ids shared by the user screens, plus the single setParams
 * call through which a screen receives its resource manager, module list and title.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ResourceManager;
import com.dornero.android.user.bean.UserModule;

import java.util.List;

public interface UserUiInterface {
	/**
	 * Page types run from 1 to 5, and the button and input ids below take other values. No two
	 * constants in this interface share a value, so they can appear together in one switch.
	 */
	public static final int PAGE_TYPE_LOGIN = 1;
	public static final int PAGE_TYPE_REG = 2;
	public static final int PAGE_TYPE_MODIFY = 3;
	public static final int PAGE_TYPE_FIND_PWD = 4;
	public static final int PAGE_TYPE_FORUM = 5;
	public static final int REG_GET_CODE_BUTTON = 6;
	public static final int REG_GET_CODE_AGAINT_BUTTON = 8;
	
	public static final int ID_REGISTER_INPUT_PHONE = 7;
	public static final int ID_BUTTON_REG_ACTION_BY_PHONE = 10;
	public static final int ID_REGISTER_INPUT_ACCESS_CODE = 12;
	public static final int ID_REGISTER_INPUT_NEW_PWD = 11;
	
	public static final int ID_LEDOU_INPUT_USERNAME = 272; 
	public static final int ID_LEDOU_INPUT_PASSWORD = 273;
	public static final int ID_REGISTER_INPUT_USERNAME = 784;
	public static final int ID_REGISTER_INPUT_PASSWORD = 785;
	public static final int ID_REGISTER_SUBMIT_PASSWORD = 786;
	public static final int ID_USER_NAME_DROP = 1040;
	/**授权协议**/
	public static final int ID_BUTTON_CONTRACT = 528;
	/**论坛**/
	public static final int ID_BUTTON_FORUM = 529;
	/**找回密码**/
	public static final int ID_BUTTON_FIND_PASSWORD = 530;
	/**乐逗登录**/
	public static final int ID_BUTTON_LEDOU_LOGIN = 531;
	/**快速登录**/
	public static final int ID_BUTTON_QUICK_LOGIN = 532;
	/**注册按钮**/
	public static final int ID_BUTTON_REG_ACTION = 533;

	
	public void setParams(ResourceManager rm,List<UserModule> uis,String title);
}
