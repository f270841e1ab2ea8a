/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: dp to pixel conversion.
 */
package com.privebex.lib.util;

import android.content.Context;

public class DisplayUtil {
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
