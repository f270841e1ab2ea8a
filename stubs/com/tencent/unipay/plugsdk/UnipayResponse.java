// Stand-in for Tencent Unipay's UnipayResponse (outside billing SDK): resultCode 0 paid, -1 failed, 2 cancelled.
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
    public int resultCode;
    public int payState;
    public String resultMsg = "";
}
