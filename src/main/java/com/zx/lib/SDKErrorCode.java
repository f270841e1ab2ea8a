package com.zx.lib;

/**
 * Codes that the SDK side passes with its notifications to the game.
 */
public class SDKErrorCode {
	public static final int SDK_ERROR_INIT = 1;
	public static final int SDK_ERROR_CLOSE_LOGIN = 2;
	public static final int SDK_ERROR_QUITLOGIN = 3;
	public static final int SDK_ERROR_CHARGE_OVER = 4;
}
