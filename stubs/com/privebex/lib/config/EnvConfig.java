/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the environment the pay server is chosen by (3 and 4 are the sandbox).
 */
package com.privebex.lib.config;

public class EnvConfig {
	public static boolean debug = false;
	public static int environment = 1;
}
