// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler: receives the WeChat app's answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
