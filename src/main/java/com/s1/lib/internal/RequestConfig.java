/*
 * Picks the server base URLs held in SkynetConfig from an encrypted address list, either fetched
 * from a check URL after a request fails or reused from a copy saved in the default shared
 * preferences. switchCDNByNetwork downloads, saves and applies the list, while switchCDNByCache
 * applies the saved copy until its expiry time. Both decode the payload with decryttAddress and
 * replace all five URLs together, only when one of them differs. isCacheSwith marks URLs that came
 * from the cache, and while it is set the network switch is skipped.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.CryptUtils;

public class RequestConfig {

	private static final String TAG = "RequestConfig";

	public static boolean isCacheSwith = false;

	/**
	 * 根据网络情况进行cdn切换，返回true切换成功
	 * */
	public static boolean switchCDNByNetwork(Context context, ServerError error) {
		boolean ret = false;
		// Runs only when the server check passes, when the error is the shared timeout or IO error
		// object (compared by identity) or an HTTP 404, and when the URLs were not last set from
		// the cache.
		if (ContextUtil.isServerReachable(context) == true
				&& (error == ResponseWrapper.TIMEOUT_ERROR
						|| error == ResponseWrapper.IO_ERROR
						|| error.err_code == 404) && (isCacheSwith == false)) {
			BaseRequest request = null;
			RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
			builder.setMethod("GET");
			builder.setUrl(SkynetConfig.getCheckGameUrl(context));
			builder.setFlags(0);
			builder.setParams(null);
			builder.setTimeout(8000L);
			request = builder.build();

			BaseResponse response = request.makeRequest(RequestExecutor
					.getHttpClient());
			ResponseWrapper wrapper = new ResponseWrapper(response);
			Object object = wrapper.asObject(null);
			// 如果返回的error则采用默认地址
			if (object instanceof ServerError) {
				// The game's own check URL failed, so fall back to the common check URL chosen by
				// the game_type config value.
				RequestExecutor.RequestBuilder builderCommon = new RequestExecutor.RequestBuilder();
				builderCommon.setMethod("GET");
				ResourceLoader mResourceLoader = ResourceLoader.getDefault(context);
				String type = mResourceLoader.getConfig("game_type");
				try {
					// A missing game_type means type 1; a value that is not an integer also falls
					// back to 1 through the catch.
					if(type == null) {
						type = "1";
					}
					builderCommon.setUrl(SkynetConfig.getCommonCheckUrl(Integer
							.parseInt(type)));
				} catch (Exception e) {
					builderCommon.setUrl(SkynetConfig.getCommonCheckUrl(1));
				}
				builderCommon.setFlags(0);
				builderCommon.setParams(null);
				builderCommon.setTimeout(8000L);
				request = builderCommon.build();

				BaseResponse responseCommon = request
						.makeRequest(RequestExecutor.getHttpClient());
				ResponseWrapper wrapperCommon = new ResponseWrapper(
						responseCommon);
				object = wrapperCommon.asObject(null);
				// 如果返回的error则保持当前地址
				if (object instanceof ServerError) {
					return ret;
				}
			}
			// Whichever response reached here is not a ServerError, and its body is read as a
			// String.
			String resultString = (String) object;
			resultString = resultString.trim();
			// More than 10 characters are required because decryttAddress first takes a
			// 2-character type and an 8-character key.
			if (TextUtils.isEmpty(resultString) != true
					&& resultString.length() > 10) {
				String addressString = decryttAddress(resultString);
				UrlAddress urls = UrlAddress.parseJson(addressString);

				if (urls == null) {
					// 返回已失败
				} else {
					// urls.exp counts seconds; with exp 3600 the saved list stays valid for one
					// hour from now, which switchCDNByCache checks.
					long exp = System.currentTimeMillis() + urls.exp * 1000;
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit().putLong("address_exp", exp).commit();
					// The text is saved still encrypted, so the cache path decrypts it again.
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit().putString("address_string", resultString)
							.commit();

					// When all five URLs already match, nothing changes and false is returned.
					if (SkynetConfig.SKYNET_SERVICE_URL.equals(urls.service)
							&& SkynetConfig.SKYNET_FEED_URL.equals(urls.feed)
							&& SkynetConfig.SKYNET_SECURE_URL
									.equals(urls.secure)
							&& SkynetConfig.SKYNET_PAYMENT_URL
									.equals(urls.payment)
							&& SkynetConfig.SKYNET_SNS_URL.equals(urls.sns_feed)) {
						if (SkynetConfig.DEBUG_VERSION == true)
							Log.d(TAG, "already the latest");
					} else {
						SkynetConfig.SKYNET_SERVICE_URL = urls.service;
						SkynetConfig.SKYNET_FEED_URL = urls.feed;
						SkynetConfig.SKYNET_SECURE_URL = urls.secure;
						SkynetConfig.SKYNET_PAYMENT_URL = urls.payment;
						SkynetConfig.SKYNET_SNS_URL = urls.sns_feed;
						System.currentTimeMillis();
						if (SkynetConfig.DEBUG_VERSION == true){;
						}
						isCacheSwith = false;
						if (SkynetConfig.DEBUG_VERSION == true) {
							System.out.println("switch cdn by network");
						}
						ret = true;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 根据缓存情况切换cdn，返回true切换成功
	 * */
	public static boolean switchCDNByCache(Context context) {
		boolean ret = false;
		long nowTime = System.currentTimeMillis();
		long expTime = PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("address_exp", 0);
		// With no saved expiry the default 0 lies in the past, so nothing is applied.
		if (System.currentTimeMillis() >= expTime) {
			// do nothing,exp already
		} else {

			if (SkynetConfig.DEBUG_VERSION == true)
				Log.d(TAG, "not expire");

			String encrytedString = PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"address_string", "");
			String addressString = decryttAddress(encrytedString);

			UrlAddress urls = UrlAddress.parseJson(addressString);
			if (urls == null) {
				// 返回已失败
			} else {

				if (SkynetConfig.SKYNET_SERVICE_URL.equals(urls.service)
						&& SkynetConfig.SKYNET_FEED_URL.equals(urls.feed)
						&& SkynetConfig.SKYNET_SECURE_URL.equals(urls.secure)
						&& SkynetConfig.SKYNET_PAYMENT_URL.equals(urls.payment)
						&& SkynetConfig.SKYNET_SNS_URL.equals(urls.sns_feed)) {
					if (SkynetConfig.DEBUG_VERSION == true)
						Log.d(TAG, "already the latest");
				} else {
					SkynetConfig.SKYNET_SERVICE_URL = urls.service;
					SkynetConfig.SKYNET_FEED_URL = urls.feed;
					SkynetConfig.SKYNET_SECURE_URL = urls.secure;
					SkynetConfig.SKYNET_PAYMENT_URL = urls.payment;
					SkynetConfig.SKYNET_SNS_URL = urls.sns_feed;
					// Marks the URLs as coming from the cache, and switchCDNByNetwork is skipped
					// while this is true.
					isCacheSwith = true;
					if(SkynetConfig.DEBUG_VERSION==true)
					System.out.println("switch cdn by cache");
					ret = true;
				}
			}

		}
		return ret;
	}

	/**
	 * 解密地址
	 */
	private static String decryttAddress(String encrytString) {
		// Splits the payload into a 2-character type, an 8-character key and the ciphertext: "01"
		// plus eight key characters plus data is decrypted by CryptUtils with that key, and "02"
		// uses AESUtils. Any other type, or an exception while decrypting, returns null.
		String addressSring = null;
		String encryptType = encrytString.substring(0, 2);
		String key = encrytString.substring(2, 10);
		encrytString = encrytString.substring(10);

		try {
			if (encryptType.equals("01")) {
				CryptUtils cryptear = new CryptUtils(key);
				addressSring = cryptear.decrypt(encrytString);
			} else {
				if (encryptType.equals("02")) {
					addressSring = AESUtils.decrypt(key, encrytString);
				}
			}
		} catch (Exception e) {
            if(SkynetConfig.DEBUG_VERSION==true)
			e.printStackTrace();
		}
		return addressSring;

	}

}
