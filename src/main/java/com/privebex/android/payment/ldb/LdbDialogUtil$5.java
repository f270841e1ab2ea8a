/*
 * Forwards a payment plugin's result to the static LdbDialogUtil.payCallback. It logs the status
 * and message, then calls onPaySuccess for Status.OK and onPayFailed with the whole result
 * otherwise. It does nothing more when no callback is registered.
 */
package com.privebex.android.payment.ldb;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.LogUtil;

class LdbDialogUtil$5 implements PluginResultHandler {
    
    /**
     * Set in the constructor; onHandlePluginResult reads only static LdbDialogUtil state, not this
     * field.
     */
    final LdbDialogUtil owner;

    LdbDialogUtil$5(LdbDialogUtil owner) {
		this.owner = owner;
	}

	@Override
    public void onHandlePluginResult(PluginResult result) {
        Status status = result.getStatus();
        String msg = result.getMessage();
        LogUtil.debug("ldbDialogUtil", "LDB alipay onHandlePluginResult status=" + status + ",msg=" + msg);
        // Every status other than OK counts as a failure and is passed through unchanged.
        if (status == Status.OK) {
        	LogUtil.debug("ldbDialogUtil", "LDB from alipay OK");
            if (LdbDialogUtil.payCallback != null) {
                LdbDialogUtil.payCallback.onPaySuccess();
            }
        } else {
        	LogUtil.debug("ldbDialogUtil", "LDB from alipay ERROR");
        	if (LdbDialogUtil.payCallback != null) {
        		LdbDialogUtil.payCallback.onPayFailed(result);
        	}
        }
    }
}
