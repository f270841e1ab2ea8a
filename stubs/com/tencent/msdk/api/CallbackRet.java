// Stand-in for Tencent MSDK's CallbackRet (outside SDK): flag 0 is success.
package com.tencent.msdk.api;

public class CallbackRet {
    public int flag = -1;
    public String desc = "";
    public int platform;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[flag=" + flag + ", desc=" + desc + ", platform=" + platform + "]";
    }
}
