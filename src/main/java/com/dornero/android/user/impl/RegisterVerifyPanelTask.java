/*
 * Opens the verification code panel for registration. It passes type "account_register" and the
 * plugin's current LoginStatus as loginType.
 */
package com.dornero.android.user.impl;

import java.util.HashMap;

final class RegisterVerifyPanelTask implements Runnable {
    final RegisterTask parent;
    RegisterVerifyPanelTask(RegisterTask parent){
        this.parent = parent;
    }
@Override
public void run() {
  HashMap<String, Object> params = new HashMap<String, Object>();
  params.put("type", "account_register");
  params.put("loginType", parent.plugin.LoginStatus);
  parent.plugin.showVerifycdoePanel(parent.plugin.socialLoginModules, params);
  }
}
