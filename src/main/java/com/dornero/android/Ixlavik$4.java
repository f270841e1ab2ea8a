package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

/**
 * Posted by Ixlavik.socialLogout. Asks the "noUi" plugin to log out and reports through Ixlavik$4$1.
 */
final class Ixlavik$4
  implements Runnable
{
  final Activity activity;
  final Ixlavik.IxlavikCallback callback;

  Ixlavik$4(Activity activity, Ixlavik.IxlavikCallback callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    ((UserLoginInterface)PluginManager.getDefault(null).findPlugin("noUi")).socialLogout(this.activity, new Ixlavik$4$1(this));
  }
}
