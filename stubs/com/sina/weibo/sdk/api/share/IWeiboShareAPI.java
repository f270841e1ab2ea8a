// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (the app's link to the Weibo app, an outside
// share service); WeiboShareSDK makes the one this program uses.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
