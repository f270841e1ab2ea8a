// Stand-in for Tencent MSDK's WGPlatformObserver (outside SDK): the app's receiver of platform answers.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnFeedbackNotify(int platform, String content);

    String OnCrashExtMessageNotify();
}
