// Stand-in for Tencent MSDK's ShareRet (outside SDK).
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
