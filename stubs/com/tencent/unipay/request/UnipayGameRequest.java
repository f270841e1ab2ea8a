// Stand-in for Tencent Unipay's UnipayGameRequest (outside billing SDK): the pay order.
package com.tencent.unipay.request;

public class UnipayGameRequest {
    public String offerId, openId, openKey, sessionId, sessionType, zoneId, pf, pfKey, acctType, saveValue;
    public byte[] resData;
    public boolean isCanChange;
}
