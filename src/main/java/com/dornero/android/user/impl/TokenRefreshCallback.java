/*
 * Completes the 401 path of VerifyCredentialsRetryPolicy. A new token is saved, and then account
 * info is requested again with the original callback and init flag and false as the third
 * argument. A refresh failure goes to the callback's onLoginError.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRefresher;

final class TokenRefreshCallback implements TokenRefresher.Callback {
    final VerifyCredentialsRetryPolicy parent;
    TokenRefreshCallback(VerifyCredentialsRetryPolicy parent){
        this.parent = parent;
    }
  @Override
  public void onTokenReceived(String tokenKey, String tokenSecret)
  {
    parent.parent.plugin.saveToken(tokenKey, tokenSecret);
    parent.parent.plugin.getAccountInfo(parent.parent.callback, parent.parent.init, false);
  }

  @Override
  public void onFailure(ServerError error)
  {
    if (parent.parent.callback != null)
      parent.parent.callback.onLoginError(error);
  }
}
