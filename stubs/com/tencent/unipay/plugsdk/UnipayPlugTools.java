// Stand-in for Tencent Unipay's UnipayPlugTools (outside billing SDK).
package com.tencent.unipay.plugsdk;

import android.app.Activity;

public class UnipayPlugTools {
    static boolean testUrl;

    public UnipayPlugTools(Activity activity) {
    }

    public void setUrlForTest() {
        testUrl = true;
    }
}
