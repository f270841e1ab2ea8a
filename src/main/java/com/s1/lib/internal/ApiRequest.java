package com.s1.lib.internal;

import android.content.Context;

/**
 * A login's token request: the OAuth token exchange with the login type and the credentials
 * added as parameters (addParam). The callback hears the new token or the server's error.
 */
public class ApiRequest extends TokenRefresher {

	ApiRequest(Context context, int type) {
		super(context, type);
	}
}
