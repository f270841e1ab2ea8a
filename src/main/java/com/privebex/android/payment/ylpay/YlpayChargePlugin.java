/*
 * Pays through the Payeco plugin activity and receives its answer by broadcast. pay records the
 * order fields, reports a start event and registers a PayecoBroadcastReceiver on the calling
 * activity. It then takes the request JSON from the extras for direct payments, or from the
 * result.payment map otherwise. startPay checks that JSON's RetCode and launches
 * PayecoPluginLoadingActivity, telling it to answer on PayecoBroadcastReceiver.ACTION. The
 * receiver and the activity it is registered on are kept in fields, so a later pay or onDestroy
 * can unregister it, and isEnabled turns the plugin off when the Payeco classes are absent.
 */
package com.privebex.android.payment.ylpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.privebex.lib.config.SdkConfig;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stat.StatReporter;
import com.privebex.lib.util.DeviceUtil;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlpayChargePlugin extends AbstractPaymentPlugin {
	private final String LOG_TAG = "YlpayChargePlugin";

	/**
	 * At most one receiver is registered at a time; registerReceiver creates it only while this is
	 * null.
	 */
	private PayecoBroadcastReceiver receiver = null;
	private Activity activity = null;
	private String orderId = "";
	private String methodId = "";
	private String payFrom = "";
	private PluginResultHandler payResultHandler = null;

	public YlpayChargePlugin() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void pay(HashMap<String, Object> extras, PluginResultHandler resultHandler) {
		LogUtil.debug(LOG_TAG, extras.toString());
		orderId = (String) extras.get("id");
		// pay_from must be present, because it is compared with equals below and in the receiver.
		payFrom = (String) extras.get("pay_from");
		methodId = (String) extras.get("methodid");

		LogUtil.info("YlpayChargePlugin", "yelian pay_from = " + payFrom);

		// Drops the previous order's receiver. registerReceiver builds a new one only when
		// receiver is null, so without this step a second payment would report under the first
		// order's id and handler.
		if (receiver != null && activity != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		activity = (Activity) extras.get("context");
		payResultHandler = resultHandler;
		
		if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
			StatReporter.report(orderId, StatReporter.DIRECT_PAY_START, payFrom, methodId);
		} else {
			StatReporter.report(orderId, StatReporter.PAY_START, payFrom, methodId);
		}
		

		// Registered before startPay launches the payment activity, so its result broadcast
		// already has a listener.
		registerReceiver(resultHandler);
		String resultData = null;
		if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
			resultData = (String) extras.get("extra");
		} else {
			// For non-direct payments the JSON comes from the payment map; a missing
			// result.payment throws NullPointerException at toString.
			Map payment = (Map) extras.get("result.payment");
			LogUtil.info("YlpayChargePlugin", "ylpay result.payment=" + payment.toString());
			resultData = (String) payment.get("extra");
		}
		LogUtil.info("YlpayChargePlugin", "ylpay extra=" + resultData);
		// An empty string ends with ERROR, and the receiver stays registered until the next pay or
		// onDestroy.
		if (resultData != null && !TextUtils.isEmpty(resultData)) {
			startPay(activity, resultData);
			return;
		} else {
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "extras is null."));
		}
	}

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void onDestroy(Activity activity) {
		LogUtil.debug(LOG_TAG, "onDestroy");
		super.onDestroy(activity);
		// Unregisters from the activity the receiver was registered on and clears both fields.
		if (this.activity != null) {
			this.activity.unregisterReceiver(receiver);
			receiver = null;
			this.activity = null;
		}
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
		// Always false, because the outcome is delivered by the broadcast to
		// PayecoBroadcastReceiver.
		return false;
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> extras) {
		return !DeviceUtil.isSupported(SdkManager.getInstance().getContext());
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		try {
			// Passing false only checks that the class is present, without running its static
			// initializers. Any Throwable, such as NoClassDefFoundError, leaves the plugin
			// disabled.
			Class.forName("com.payeco.android.plugin.PayecoPluginLoadingActivity", false, getClass().getClassLoader());
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	private void registerReceiver(PluginResultHandler resultHandler) {
		if (receiver == null) {
			receiver = new PayecoBroadcastReceiver(resultHandler, orderId, payFrom, methodId);

			IntentFilter filter = new IntentFilter();
			filter.addAction(PayecoBroadcastReceiver.ACTION);
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			// From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED limits delivery
			// to broadcasts sent from within this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(receiver, filter);
			}
		}
	}

	private void startPay(Activity activity, String paramsInfo) {
		try {
			JSONObject data = new JSONObject(paramsInfo);
			// Only RetCode 0000 launches the plugin; RetCode and RetMsg are removed so the
			// remaining fields form the upPay.Req payload.
			if (data.has("RetCode") && "0000".equals(data.getString("RetCode"))) {
				data.remove("RetCode");
				data.remove("RetMsg");
				String upPayReq = data.toString();
				LogUtil.debug("test", "请求易联支付插件，参数：" + upPayReq);

				Intent intent = new Intent(activity, PayecoPluginLoadingActivity.class);
				intent.putExtra("upPay.Req", upPayReq);
				intent.putExtra("Broadcast", PayecoBroadcastReceiver.ACTION);

				// serverMode 3 or 4 sends Environment 00, and any other mode sends 01.
				if (SdkConfig.serverMode == 3 || SdkConfig.serverMode == 4) {
					intent.putExtra("Environment", "00");
				} else {
					intent.putExtra("Environment", "01");
				}
				activity.startActivity(intent);
			} else if (data.has("RetMsg")) {
				Toast.makeText(activity, data.getString("RetMsg"), Toast.LENGTH_LONG).show();
				LogUtil.error("test", data.getString("RetMsg"));
				payResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, data.getString("RetMsg")));
			} else {
				Toast.makeText(activity, "返回数据有误:" + data, Toast.LENGTH_LONG).show();
				LogUtil.error("test", "返回数据有误:" + data);
				payResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "返回数据有误:" + data));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void orderCreateBeforePaid(HashMap<String, Object> extras) {
		// The parent fills the extras first, and then payeco_version is added to the order data.
		super.orderCreateBeforePaid(extras);
		extras.put("payeco_version", "2.0.0");
	}


}
