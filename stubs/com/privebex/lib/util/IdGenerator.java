/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: unique ids for orders made on the device.
 */
package com.privebex.lib.util;

public class IdGenerator {
	private static int sCount;

	public static synchronized String generate() {
		sCount = (sCount + 1) % 1000;
		return System.currentTimeMillis() + String.format("%03d", sCount);
	}
}
