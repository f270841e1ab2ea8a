// Stand-in for Tencent MSDK's WakeupRet (outside SDK).
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
}
