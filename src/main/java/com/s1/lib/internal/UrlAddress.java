/*
 * Holds a set of service base addresses plus an exp value read from a server reply, and validates
 * them as a unit. parseJson returns either a fully populated instance or null, never a partially
 * valid one.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;

import org.json.JSONObject;

public class UrlAddress
{
	public String feed;
	public String service;
	public String secure;
	public String payment;
	public String sns_feed;
	public int exp;
	
	public static UrlAddress parseJson(String jsonString)
	{
		UrlAddress address = null;
		try
		{
		    JSONObject json = new JSONObject(jsonString);
			JSONObject resultJson = json.getJSONObject("result");
			address = new UrlAddress();
			address.feed = resultJson.getString("feed");
			address.service = resultJson.getString("service");
			address.secure = resultJson.getString("secure");
			address.payment = resultJson.getString("payment");
			address.sns_feed = resultJson.getString("sns_feed");
			address.exp = resultJson.getInt("exp");
			if (TextUtils.isEmpty(address.feed)
				|| TextUtils.isEmpty(address.service)
				|| TextUtils.isEmpty(address.secure)
				|| TextUtils.isEmpty(address.payment)
				|| TextUtils.isEmpty(address.sns_feed)
				|| address.exp <= 0)
			{
				address = null;
			}
			else
			{
				if(address.feed.startsWith("http")
						&& address.service.startsWith("http")
						&& address.secure.startsWith("http")
						&& address.payment.startsWith("http")
						&& address.sns_feed.startsWith("http"))
				{
					;
				}else{
					address = null;
					Log.d("", "invalid address");
				}
			}
		}
		catch (Exception e)
		{
			if(SkynetConfig.DEBUG_VERSION)
				e.printStackTrace();
			address = null;
		}
		return address;
	}
}
