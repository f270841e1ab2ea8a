/*
 * Decides whether the verify_credentials request is retried, up to the count from getRetryCount. A
 * 200 needs no retry, and any status other than 200 or 401 asks for one. A 401 with allowRetry set
 * starts a token refresh whose callback requests account info again, and returns false. A 401
 * without allowRetry is retried like any other error.
 */
package com.dornero.android.user.impl;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.ResponseInterceptor;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.TokenRefresher;

final class VerifyCredentialsRetryPolicy implements ResponseInterceptor {
    final VerifyCredentialsTask parent;
    VerifyCredentialsRetryPolicy(VerifyCredentialsTask parent){
        this.parent = parent;
    }
@Override
public int getRetryCount() {
	return 2;
}

@Override
public boolean intercept(HttpResponse response) {
	boolean needRetry = false;
	switch (response.statusCode) {
	case 200:
		needRetry = false;
		break;
	case 401:
		// An expired token is refreshed and the account request issued again
		if (this.parent.allowRetry) {
			TokenRefresher refresher = OAuthHelper.createTokenRefresher(this.parent.plugin.getApplicationContext(),
					4);
			refresher.setCallback(new TokenRefreshCallback(this));
			refresher.start();
		} else {
			needRetry = true;
		}
		break;
	default:
		needRetry = true;
		break;
	}

	return needRetry;

}

}
