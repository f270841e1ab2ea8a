package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import java.util.HashMap;

/**
 * Posted by Ixlavik.socialLogin. Hands the login to the "noUi" plugin and reports back through
 * Ixlavik$3$1.
 */
final class Ixlavik$3
  implements Runnable
{
  final Activity activity;
  final int type;
  final HashMap params;
  final Ixlavik.IxlavikCallback callback;

  Ixlavik$3(Activity activity, int type, HashMap params, Ixlavik.IxlavikCallback callback)
  {
    this.activity = activity;
    this.type = type;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    ((UserLoginInterface)PluginManager.getDefault(null).findPlugin("noUi")).socialLogin(this.activity, this.type, this.params, new Ixlavik$3$1(this));
  }
}
