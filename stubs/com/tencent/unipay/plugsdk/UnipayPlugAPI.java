// Stand-in for Tencent Unipay's UnipayPlugAPI (outside billing service). Billing stand-in: every pay
// answers unpaid (resultCode -1).
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {
    private boolean logEnable;
    private String env = "release";

    public UnipayPlugAPI(Activity activity) {
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * The callback runs at once on the caller's thread, with no pay screen shown as the real SDK
     * does.
     */
    public void LaunchPay(UnipayGameRequest request, IUnipayServiceCallBackPro.Stub callback) {
        if (logEnable) {
            Log.d("Unipay", "LaunchPay env=" + env + " offerId=" + request.offerId + " saveValue=" + request.saveValue);
        }
        UnipayResponse response = new UnipayResponse();
        response.resultCode = -1;
        response.payState = 2;
        response.resultMsg = "unpaid";
        callback.UnipayCallBack(response);
    }
}
