/*
 * Two static helpers for the customer-service screens: one formats a time in milliseconds as text,
 * and one hides the soft keyboard.
 */
package com.dornero.android.online.service.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

	/**
	 * Formats a time in ms with the given pattern; null means "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatTime(String pattern, long time) {
		// A new formatter on each call, using the device's default time zone and locale.
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(new Date(time));
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) return;
		View v = activity.getCurrentFocus();
		// When nothing has focus there is no window token to use, and the keyboard is left as it
		// is.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
