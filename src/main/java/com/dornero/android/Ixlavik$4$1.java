package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Ixlavik$4$1
  implements PluginResultHandler
{
  final Ixlavik$4 task;

  Ixlavik$4$1(Ixlavik$4 task)
  {
    this.task = task;
  }

  @Override
  public void onHandlePluginResult(PluginResult result)
  {
    String message = result.getMessage();
    // Same mapping as Ixlavik$3$1: OK becomes 0, anything else 1, with the message unchanged.
    if (PluginResult.Status.OK == result.getStatus())
    {
      this.task.callback.onReslut(0, message);
      return;
    }
    this.task.callback.onReslut(1, message);
  }
}
