// Stand-in for Tencent Unipay's IUnipayServiceCallBackPro (outside billing SDK): the pay result callback.
package com.tencent.unipay.plugsdk;

public interface IUnipayServiceCallBackPro {
    void UnipayCallBack(UnipayResponse response);

    void UnipayNeedLogin();

    abstract class Stub extends android.os.Binder implements IUnipayServiceCallBackPro {
    }
}
