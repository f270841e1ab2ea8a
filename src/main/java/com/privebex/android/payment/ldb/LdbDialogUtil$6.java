/*
 * Forwards a payment plugin's result to the static LdbDialogUtil.payCallback: onPaySuccess for
 * Status.OK, and onPayFailed with the whole result for any other status. Unlike LdbDialogUtil$5,
 * it logs nothing before the status check. A null callback means the result reaches no one.
 */
package com.privebex.android.payment.ldb;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.LogUtil;

class LdbDialogUtil$6 implements PluginResultHandler {
    
    final LdbDialogUtil owner;

    LdbDialogUtil$6(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
    public void onHandlePluginResult(PluginResult result) {
        Status status = result.getStatus();
        String msg = result.getMessage();
        // The callback is read when the result arrives, so it reaches whichever callback was
        // registered last.
        if (status == Status.OK) {
        	LogUtil.debug("ldbDialogUtil", "LDB from ylpay OK");
            if (LdbDialogUtil.payCallback != null) {
                LdbDialogUtil.payCallback.onPaySuccess();
            }
        } else {
        	LogUtil.debug("ldbDialogUtil", "LDB from ylpay ERROR");
        	if (LdbDialogUtil.payCallback != null) {
        		LdbDialogUtil.payCallback.onPayFailed(result);
        	}
        }
    }
}
