package com.s1.lib.request;

import com.s1.lib.config.SkynetConfig;

/**
 * Debug switch of the request classes; it follows the SDK's.
 */
public class RequestConfiguration {
	public static boolean DEBUG_VERSION = SkynetConfig.DEBUG_VERSION;
}
