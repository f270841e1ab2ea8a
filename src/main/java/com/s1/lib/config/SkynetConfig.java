package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;

import com.s1.lib.internal.RequestConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK settings. They are read from skynet_server.properties, which ships with the main code;
 * a system property "skynet.&lt;name&gt;" overrides each one. "server" is the address of the game's
 * server: the base URLs below start from it, and url(..) points every fixed address the code
 * names at it.
 */
public class SkynetConfig {
	public static boolean DEBUG_VERSION = false;
	/** 1 is the official environment. */
	public static int CURRENT_MODE = 1;
	public static int SDK_TYPE = 1;
	public static String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory() + "/.skynet/";

	public static String APP_INIT_PREFIX;
	public static String SKYNET_SERVICE_URL;
	public static String SKYNET_FEED_URL;
	public static String SKYNET_SECURE_URL;
	public static String SKYNET_PAYMENT_URL;
	public static String SKYNET_SNS_URL;

	private static Properties sSettings;

	static {
		checkConfig(null);
	}

	/**
	 * Reads the settings again and, with a context, takes the base addresses that an earlier
	 * address check stored (RequestConfig).
	 */
	public static void checkConfig(Context context) {
		sSettings = new Properties();
		try {
			InputStream in = SkynetConfig.class.getResourceAsStream("/skynet_server.properties");
			if (in != null) {
				sSettings.load(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DEBUG_VERSION = Boolean.parseBoolean(setting("debug", "false"));
		CURRENT_MODE = Integer.parseInt(setting("mode", "1"));
		SDK_TYPE = Integer.parseInt(setting("sdk_type", "1"));
		String server = setting("server", "");
		APP_INIT_PREFIX = SKYNET_SERVICE_URL = SKYNET_FEED_URL = SKYNET_SECURE_URL = SKYNET_PAYMENT_URL = SKYNET_SNS_URL = server;
		if (context != null) {
			RequestConfig.switchCDNByCache(context);
		}
	}

	private static String setting(String name, String def) {
		return System.getProperty("skynet." + name, sSettings.getProperty(name, def)).trim();
	}

	/** Address document of this game for RequestConfig's base-address check. */
	public static String getCheckGameUrl(Context context) {
		return setting("server", "") + "address/game?package=" + context.getPackageName();
	}

	/** Address document shared by the games of one type. */
	public static String getCommonCheckUrl(int gameType) {
		return setting("server", "") + "address/common?game_type=" + gameType;
	}

	public static boolean isOnlineGame() {
		return Boolean.parseBoolean(setting("online_game", "true"));
	}

	/**
	 * Points a fixed address (scheme://host[:port]/path) at the configured server, keeping its
	 * path. With no server set, and for a relative address, it stays as given.
	 */
	public static String url(String fixedUrl) {
		String server = setting("server", "");
		int start = fixedUrl.indexOf("://");
		if (server.length() == 0 || start < 0) {
			return fixedUrl;
		}
		int path = fixedUrl.indexOf('/', start + 3);
		return server + (path < 0 ? "" : fixedUrl.substring(path + 1));
	}
}
