/*
 * Takes payment with a prepaid card. pay stores the price, order id and pay source from the extras
 * and shows a dialog built by DialogFactory, whose DialogListener is given this plugin, the
 * activity and the result handler. createOrder, visible to other classes in the package, takes a
 * card number and password and picks a card type from their two lengths. It then merges the card
 * data and the launching intent's extras into a request map and posts it to payments/create,
 * leaving the outcome to a YeepayChargeCallback. The price and order id live in fields set by pay,
 * and the toast texts come from resources loaded in onInitialize, so both must run before
 * createOrder.
 */
package com.privebex.android.payment.yeepay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.SdkConfig;
import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.DeviceUtil;
import com.privebex.lib.util.IdGenerator;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

public class YeepayChargePlugin extends AbstractPaymentPlugin {

	private static final String LOG_TAG = "YeepayChargePlugin";
	
	/**
	 * Values sent as paymethod; each one stands for a single card-number/password length pair
	 * checked in createOrder.
	 */
	private static final int CARD_TYPE_17 = 3;
	private static final int CARD_TYPE_15 = 4;
	private static final int CARD_TYPE_19 = 5;
	
	/**
	 * Set from the extras when the dialog opens; createOrder turns values at or below zero into 0.
	 */
	private float price = 0;
	private int payType = 0;
	private String orderId = null;
	Dialog dialog = null;
	String payFrom = "";
	/**
	 * Null until onInitialize runs; createOrder reads its toast and progress texts from here.
	 */
	ResourceLoader resources = null;
	String paymentId = "";
	String methodId = "";
	boolean processing = false;
	
	public YeepayChargePlugin(){
	}
	
	/**
	 * Caches pay_from, id and methodid, then opens the card dialog; extras must hold a Float under
	 * price, a String under id and an Activity under context, because showYeepayDialog casts them
	 * directly.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void pay(HashMap<String, Object> extras,
			PluginResultHandler resultHandler) {
		if(SdkConfig.debug) Log.i(LOG_TAG, extras.toString());
		
		payFrom = (String) extras.get("pay_from");
		LogUtil.info(LOG_TAG, " card pay_from = " + payFrom);
		paymentId = (String) extras.get("id");
		methodId = (String) extras.get("methodid");
		
		showYeepayDialog(extras, resultHandler);
	}
	
	@Override
	protected void onInitialize(Context context){
		resources = new ResourceLoader(context);
		// values.xml under privebex/payment is registered as a string source, and load runs only
		// after it is added, so keys such as invalid_card_pwd resolve.
		resources.addSource("privebex/payment",
				"string", new String[] {"values.xml"});
		resources.load();
	}

	private void showYeepayDialog(HashMap<String, Object> extras,
			final PluginResultHandler resultHandler) {
		
		// The unboxing throws if price is missing or not a Float; orderId reads the same id key as
		// paymentId.
		price = (Float) extras.get("price");
		orderId = (String)extras.get("id");
		final Activity mActivity = (Activity) extras.get("context");
		
		dialog = DialogFactory.create(mActivity, new DialogListener(this, mActivity, resultHandler));
		dialog.show();
	}

	final void createOrder(Activity mActivity,
			String cardStr, String pwdStr, 
			PluginResultHandler resultHandler) {
		float price = 0;
		// Zero or negative prices become 0, so a missing amount is sent as 0 rather than as a
		// negative figure.
		if (this.price <= 0) {
			price = 0;
		} else {
			price = this.price;
		}

		final boolean debug = SdkConfig.debug;

		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("type", 2002);
		order.put("pay_type", payType);
		order.put("pay_money", price);
		
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("pay_type", String.valueOf(payType));
		extra.put("pay_money", String.valueOf(price));
		
		if (price == -1) {
			makeToast(resources.getString("tips_amount_not_chosen"));
		} else {
			String card = cardStr.trim();
			String pwd = pwdStr.toString().trim();
			
			// the card type follows from the lengths of card number and password
			int cardType = -1;
			int cardLen = card.length();
			int pwdLen = pwd.length();
			// Only three pairs pass, checked after trimming: for example a 19-character card with
			// an 18-character password gives CARD_TYPE_19 (5). Any other pair, empty input
			// included, leaves -1 and shows invalid_card_pwd without contacting the server.
			if (cardLen == 17 && pwdLen == 18) {
				cardType = CARD_TYPE_17;
			} else if (cardLen == 15 && pwdLen == 19) {
				cardType = CARD_TYPE_15;
			} else if (cardLen == 19 && pwdLen == 18) {
				cardType = CARD_TYPE_19;
			}
			
			if (cardType == -1) {
				makeToast(resources.getString("invalid_card_pwd"));
			} else {
				// Shown before the request starts and handed to the callback together with the
				// result handler.
				ProgressDialog progress = new ProgressDialog(mActivity);
				progress.setMessage(resources.getString("wait_server_response"));
				progress.show();
				
				HashMap cardData = new HashMap();
				// product_id is 2 followed by a freshly generated id.
				cardData.put("product_id", "2"+IdGenerator.generate());
				cardData.put("card_no", card);
				cardData.put("card_pwd", pwd);
				cardData.put("p_version", 1);
				
				// Every intent extra except price is copied, so the price in the request is the
				// one computed here, not the caller's.
				Bundle extras = mActivity.getIntent()
						.getExtras();
				if (extras != null) {
					for (String key : extras.keySet()) {
						if (!"price".equals(key)){
							cardData.put(key,extras.get(key));
						}
					}
				}
				YeepayContext.init();
				YeepayChargeCallback mChargeCallback = 
						new YeepayChargeCallback(this,
								progress, extras, resultHandler);
				
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("type", "8");
				param.put("recharge", String.valueOf(price));
				param.put("quantity", 1);
				SdkManager.getInstance();
				param.put("channel_id", SdkManager.getChannelId());
				
				param.put("paymethod", String.valueOf(cardType));
				
				param.put("price", String.valueOf(price));
				param.put("auth_game_type", SdkManager.getInstance().getConfigValue("game_type"));
				param.put("cli_ver", SdkManager.getInstance().getConfigValue("sdk_version"));
				param.put("paymentstate", "1");
				// cardData is merged last, so an intent extra that shares a key such as type or
				// channel_id replaces the value set above.
				if(cardData != null){
					param.putAll(cardData);
				}
				
				// The reply is handled asynchronously by mChargeCallback, which also receives the
				// intent extras.
				ApiClient.request(
					"POST", "payments/create", param,
					1052929, Payment.class, mChargeCallback);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> extras) {
		// The plugin is filtered out whenever DeviceUtil reports the SDK context's device as
		// unsupported.
		return !DeviceUtil.isSupported(SdkManager.getInstance().getContext());
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod method) {
		return 4;
	}
	
}
