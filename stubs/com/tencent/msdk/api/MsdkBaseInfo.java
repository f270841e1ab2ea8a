// Stand-in for Tencent MSDK's MsdkBaseInfo (outside SDK): the app's ids handed to Initialized.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId, qqAppKey, wxAppId, wxAppKey, msdkKey, offerId, appVersionName;
    public int appVersionCode;
}
