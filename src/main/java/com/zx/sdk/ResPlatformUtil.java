/*
 * Fixed platform constants: the resource folder name, the SDK name that SDKImp writes into login
 * user info, the skip-button drawable IDs and two numeric SDK identifiers.
 */
package com.zx.sdk;

import com.zx.mrj.ledou.R;

public class ResPlatformUtil {
	public static final String sResRootFolderName = "mrj_LeDou";
	public static final String sSDKName = "LeDou";
	
	public static final int iSkipButtonNormalID = R.drawable.normal;
	public static final int iSkipButtonPressedID = R.drawable.pressed;
	public static final int iSkipButtonFocusID = R.drawable.focused;
	
	public static final int iSDKInterface = 13;
	public static final int iSDKID = 1013;
}
