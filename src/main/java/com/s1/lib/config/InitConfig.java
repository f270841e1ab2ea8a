package com.s1.lib.config;

/**
 * Answer of app/init: fake is true when the server does not know this build's signature, and
 * down_url is where the genuine build is.
 */
public class InitConfig {
	public boolean fake;
	public String down_url;
}
