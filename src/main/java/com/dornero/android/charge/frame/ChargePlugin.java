/*
 * Ixlavik is set up in two steps. onInitialize builds settings from the SkynetCache consumer key,
 * secret and channel id, then initializes Ixlavik with the activity current at that time.
 * onUserLoggedIn later passes the cached token, secret, user id and game id as account info.
 * Charge and purchase calls refresh Ixlavik's current activity before each request, while the exit
 * dialog uses the activity passed in. The remaining interface methods do nothing or return fixed
 * defaults.
 */
package com.dornero.android.charge.frame;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.calbedex.log.StateLog;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

/**
 * Charge plugin that forwards charge, purchase and exit requests to Ixlavik. Each request wraps its
 * result handler in a callback that reports back through that handler.
 */
public class ChargePlugin extends Plugin implements ChargeFrameInterface, OnLoginListener {
	private static ChargePlugin instance;
	private boolean chargeOnce = false;
	/**
	 * Captured in onInitialize and reused by onUserLoggedIn; nothing else in this class assigns
	 * it, since setCurrentActivity below is empty.
	 */
	private Activity activity;
	/**
	 * Package-private so the callback classes can log under the same tag; the other log calls in
	 * this class use the literal instead.
	 */
	String tag = "DefrayPlugin";

	public static ChargePlugin getInstance() {
		if (instance == null) {
			instance = new ChargePlugin();
		}
		return instance;
	}
	
	@Override
	protected void onInitialize(Context ctx) {
		StateLog.log(tag, "onInitialize");
		SkynetCache cache = SkynetCache.get(ctx);
		
		// May be null if the cache holds no current activity yet; both Ixlavik.initialize and the
		// later setAccountInfo receive this value.
		activity = cache.getCurrentActivity();

        IxlavikSettings settings = new IxlavikSettings(
        		cache.getConsumerKey(),
        		cache.getConsumerSecret(),
        		cache.getChannelId());

        Ixlavik.initialize(activity, settings, new SdkInitListener(this));
	}
	
	@Override
	public void onUserLoggedIn(Activity ui) {
		Log.e("DefrayPlugin", "支付设置登录信息");
		String access_token = SkynetCache.get().getAccessToken();
	    String token_secret = SkynetCache.get().getTokenSecret();
	    // The casts throw ClassCastException if a value other than a String is stored under Userid
	    // or Gameid, and Ixlavik is then not updated.
	    String userid = (String) SkynetCache.get().get("Userid");
	    String gameid = (String) SkynetCache.get().get("Gameid");
	    Log.e("DefrayPlugin",userid+","+gameid);

	    IxlavikAccount account = new IxlavikAccount(access_token, token_secret, userid, gameid);
        // Uses the activity saved in onInitialize, not the ui argument.
        Ixlavik.setAccountInfo(activity, account);
        
	}
	
	@Override
	public void showChargeView(String extraInfo, String serverId,
			PluginResultHandler cb) {
		// Each charge call first points Ixlavik at the cache's current activity, so it uses the
		// activity current at call time rather than the one captured in onInitialize.
		Ixlavik.setCurrentActivity(SkynetCache.get().getCurrentActivity());
		// Price -1 and a null description stand where the priced overload passes the caller's
		// values. The trailing 1 is passed the same way in all three Ixlavik charge calls.
		Ixlavik.showChargePage(-1, null, extraInfo, serverId, 1, new ChargePageCallback(this,cb));
		
	}
	
	@Override
	public void showChargeView(float price, String desc, String extraInfo,
			String serverId, PluginResultHandler cb) {
		
		Log.e("DefrayPlugin", "调用支付接口");
		Ixlavik.setCurrentActivity(SkynetCache.get().getCurrentActivity());
        // ChargeOrderCallback reports the same results as the ChargePageCallback used by the other
        // overload.
        Ixlavik.showChargePage(price, desc, extraInfo, serverId, 1, new ChargeOrderCallback(this,cb));
    }
	
	
	@Override
	public void purchaseProduct(String productId, float price,
			String desc, String extraInfo, String serverId,
			PluginResultHandler cb) {
		Ixlavik.setCurrentActivity(SkynetCache.get().getCurrentActivity());
		// ProductCallback turns a created order into an OK result for cb and a closed page into
		// ERROR.
		Ixlavik.purchaseProduct(productId, price, desc, extraInfo, serverId, 1, new ProductCallback(this,cb));
	}
	
	@Override
	public void showHelpDialog(FragmentActivity ctx, int methodId) {
	}

	
	@Override
	public void setCharegeOnce(boolean chargeOnce) {
		// The flag is kept here for getCharegeOnce and also handed to Ixlavik. Set it only through
		// this method so both stay in step.
		this.chargeOnce = chargeOnce;  //防多次调用支付
		Ixlavik.setCharegeOnce(chargeOnce);
	}
	
	@Override
	public boolean getCharegeOnce() {
		return chargeOnce;
	}
	
	/**
	 * The value is discarded and getCharegeSuccess always returns false, so a success flag set
	 * here is never read back.
	 */
	@Override
	public void setCharegeSuccess(boolean chargeSuccess) {
		
	}


	@Override
	public boolean getCharegeSuccess() {
		return false;
	}


	/**
	 * Returns 0 for every configName.
	 */
	@Override
	public int getColor(String configName) {
		return 0;
	}


	@Override
	public void orderCreated(String orderId) {
		
	}


	@Override
	public void showExit(Activity ctx, PluginResultHandler cb) {
		// No setCurrentActivity call here: the dialog is shown on the ctx the caller passes.
		Ixlavik.showExit(ctx, new ExitPageCallback(this,cb));
	}


	@Override
	public void onApplicationCreate(Context ctx) {
		Log.d(tag, "Application initialize");
		Ixlavik.onApplicationCreate(ctx);
	}


	/**
	 * This overload and every override after it do nothing or return null, false or 0, so handlers
	 * passed to them are never called back.
	 */
	@Override
	public void purchaseProduct(Activity context, String productIdentifier,
			PluginResultHandler callback) {
	}


	@Override
	public String getGivensForProduct(String productIdentifier) {
		return null;
	}


	@Override
	public void getGivensListForProduct(PluginResultHandler callback) {
	}


	@Override
	public boolean isProductPurchased(String productIdentifier) {
		return false;
	}


	/**
	 * Empty, so the activity field is not updated; charge calls instead read the current activity
	 * from SkynetCache each time.
	 */
	@Override
	public void setCurrentActivity(Activity ctx) {
	}


	@Override
	public void showRedeemView(Activity ctx, PluginResultHandler callback) {
		
	}


	/**
	 * A closing charge page reaches handlers through the callback classes' own
	 * onChargePageFinished, not through this method.
	 */
	@Override
	public void onChargePageFinished() {
		
	}


	@Override
	public void getRedeemResult(Activity ctx, String redeemCode, PluginResultHandler callback) {
	}


	@Override
	public boolean isSoundEnabled() {
		return false;
	}


	@Override
	public int getSoundStatus() {
		return 0;
	}


	@Override
	public boolean isOperaterVersion() {
		return false;
	}


	@Override
	public void onResume(Activity ctx) {
	}


	@Override
	public void onPause(Activity ctx) {
	}

	@Override
	public void getPredictPayment(String productIdentifier,PluginResultHandler callback) {
	}


	@Override
	public void getPredictPayment(PluginResultHandler callback) {
	}


	@Override
	public void purchaseProduct(Activity context, String productIdentifier,
			int methodId, float discount, PluginResultHandler callback) {
	}


	@Override
	public void isAvailablePayment(Activity ctx, int methodId,
			PluginResultHandler callback) {
	}


	@Override
	public void getPayInfo(Activity ctx, PluginResultHandler callback) {
	}

	
	@Override
	public void thirdpayAgreementQuery(int methodId, PluginResultHandler callback) {
	}

	@Override
	public void thirdpayAgreementSign(int methodId, String phone,
			String alipayLoginId, PluginResultHandler callback) {
	}
	
	@Override
	public void thirdpaySignAckVerify(int methodId, String ackNo,
			PluginResultHandler callback) {
	}

	@Override
	public void thirdpayAgreementunsign(int methodId, PluginResultHandler callback) {
	}


	@Override
	public void isSupportSms(String productIdenfiter, PluginResultHandler cb) {
	}

	@Override
	public void isOwnProudct(String playerId, String productIdenfiter,
			PluginResultHandler cb) {
		
	}

}
