/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the payment statistics report, written to the log.
 */
package com.privebex.lib.stat;

import com.privebex.lib.util.LogUtil;

public class StatReporter {
	public static final String PAY_FROM_DIRECT = "direct";

	public static final int PAY_START = 1;
	public static final int PAY_SUCCESS = 2;
	public static final int PAY_CANCEL = 3;
	public static final int PAY_FAIL = 4;
	public static final int DIRECT_PAY_START = 11;
	public static final int DIRECT_PAY_SUCCESS = 12;
	public static final int DIRECT_PAY_CANCEL = 13;
	public static final int DIRECT_PAY_FAIL = 14;

	public static void report(String orderId, int event, String payFrom, String methodId) {
		LogUtil.info("StatReporter", "order=" + orderId + " event=" + event + " from=" + payFrom + " method=" + methodId);
	}
}
