/*
 * Opens the verification code panel for an account login. It passes type "account_login" and the
 * plugin's current LoginStatus as loginType.
 */
package com.dornero.android.user.impl;

import java.util.HashMap;

final class LoginVerifyPanelTask implements Runnable {
    final LoginOAuthCallback parent;
    LoginVerifyPanelTask(LoginOAuthCallback parent){
        this.parent = parent;
    }
@Override
public void run()
{
  HashMap<String, Object> params = new HashMap<String, Object>();
  params.put("type", "account_login");
  params.put("loginType", parent.plugin.LoginStatus);
  parent.plugin.showVerifycdoePanel(parent.plugin.socialLoginModules, params);
}
}
