/*
 * Stand-in for the Payeco payment plug-in's entry screen. It takes the request ("upPay.Req") and
 * answers on the broadcast action it is given ("Broadcast") with "upPay.Rsp". There is no payment
 * channel here, so it never pays: the answer is an error (respCode "E999") and the screen closes.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject rsp = new JSONObject();
		try {
			rsp.put("respCode", "E999");
			rsp.put("respDesc", "payment not completed: no payment channel");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent answer = new Intent(getIntent().getStringExtra("Broadcast"));
		answer.setPackage(getPackageName());
		answer.putExtra("upPay.Rsp", rsp.toString());
		sendBroadcast(answer);
		finish();
	}
}
