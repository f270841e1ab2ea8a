// Stand-in for Tencent Unipay's UnipayPlugTools (outside billing SDK).
package com.tencent.unipay.plugsdk;

import android.app.Activity;

public class UnipayPlugTools {
    public UnipayPlugTools(Activity activity) {
    }

    /** The test pay server: this stand-in reaches no pay server, so there is nothing to switch. */
    public void setUrlForTest() {
    }
}
