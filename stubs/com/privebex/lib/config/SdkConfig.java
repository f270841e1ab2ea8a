/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the core's debug switch and server mode (3 and 4 are the test servers).
 */
package com.privebex.lib.config;

public class SdkConfig {
	public static boolean debug = false;
	public static int serverMode = 1;
}
