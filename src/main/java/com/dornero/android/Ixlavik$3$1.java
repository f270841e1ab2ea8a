package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Ixlavik$3$1
  implements PluginResultHandler
{
  final Ixlavik$3 task;

  Ixlavik$3$1(Ixlavik$3 task)
  {
    this.task = task;
  }

  @Override
  public void onHandlePluginResult(PluginResult result)
  {
    String message = result.getMessage();
    // Any status other than OK is reported as 1. The plugin message is passed through either way.
    if (PluginResult.Status.OK == result.getStatus())
    {
      this.task.callback.onReslut(0, message);
      return;
    }
    this.task.callback.onReslut(1, message);
  }
}
