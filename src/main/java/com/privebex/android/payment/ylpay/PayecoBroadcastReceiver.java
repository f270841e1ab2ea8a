/*
 * Turns the result broadcast of the payment activity into a PluginResult and a stat event. Intents
 * with any action other than ACTION are only logged. Otherwise the JSON under upPay.Rsp is parsed,
 * and respCode W101 maps to CANCEL, 0000 to OK and any other code to ERROR, while a JSON failure
 * also yields ERROR. Each outcome reports the DIRECT_ variant of its stat when payFrom equals
 * PAY_FROM_DIRECT, otherwise the plain variant. The handler and order fields are fixed at
 * construction, so one receiver serves one order.
 */
package com.privebex.android.payment.ylpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.stat.StatReporter;
import com.privebex.lib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Checked against the incoming action and also passed to the payment activity as the broadcast
	 * it should send.
	 */
	public static final String ACTION = "com.dornero.charge.android.ylpay";
	
	private PluginResultHandler resultHandler = null;
	private String orderId = "";
	private String methodId = "";
	private String payFrom = "";

	/**
	 * payFrom must be non-null, since every outcome calls equals on it.
	 */
	public PayecoBroadcastReceiver(PluginResultHandler resultHandler, String orderId, String payFrom, String methodId) {
		super();
		this.resultHandler = resultHandler;
		this.orderId = orderId;
		this.methodId = methodId;
		this.payFrom = payFrom;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!ACTION.equals(action)){
			LogUtil.error("YlpayChargePlugin", "接收到广播，但与注册的名称不一致["+action+"]");
		} else {
			Bundle bundle = intent.getExtras();
			String jsonMsg = bundle.getString("upPay.Rsp");
			LogUtil.debug("YlpayChargePlugin", "接收到广播内容：" + jsonMsg);
			try {
				JSONObject resultObj = new JSONObject(jsonMsg);
				// A reply without respCode produces neither a result nor a stat event.
				if (resultObj.has("respCode")) {
					String code = resultObj.getString("respCode");
					if ("W101".equals(code)) { // 用户取消支付
						resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
						if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
							StatReporter.report(orderId, StatReporter.DIRECT_PAY_CANCEL, payFrom, methodId);
						} else {
							StatReporter.report(orderId, StatReporter.PAY_CANCEL, payFrom, methodId);
						}
					} else if ("0000".equals(code)) { // 支付成功
						resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
						if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
							StatReporter.report(orderId, StatReporter.DIRECT_PAY_SUCCESS, payFrom, methodId);
						} else {
							StatReporter.report(orderId, StatReporter.PAY_SUCCESS, payFrom, methodId);
						}
					} else { // 支付错误
						// getString throws when respDesc is absent, so the catch below reports the
						// error in place of this branch.
						String desc = resultObj.getString("respDesc");
						LogUtil.debug("YlpayChargePlugin", "错误代码：" + desc);
						resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
						if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
							StatReporter.report(orderId, StatReporter.DIRECT_PAY_FAIL, payFrom, methodId);
						} else {
							StatReporter.report(orderId, StatReporter.PAY_FAIL, payFrom, methodId);
						}

					}
				}
			} catch (JSONException e) {
				// A parse failure counts as a payment failure for both the handler and the stats.
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
				if (payFrom.equals(StatReporter.PAY_FROM_DIRECT)) {
					StatReporter.report(orderId, StatReporter.DIRECT_PAY_FAIL, payFrom, methodId);
				} else {
					StatReporter.report(orderId, StatReporter.PAY_FAIL, payFrom, methodId);
				}
				e.printStackTrace();
			}
		}
	}

}
