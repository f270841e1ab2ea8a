/*
 * Posted by SocialLoginCallback.onFail to show the plugin's main panel with the fallback module
 * list that onFail has just built.
 */
package com.dornero.android.user.impl;

final class ShowSocialPanelFailedTask implements Runnable {
    final SocialLoginCallback callback;
    
    ShowSocialPanelFailedTask(SocialLoginCallback socialLoginCallback) {
        this.callback = socialLoginCallback;
    }
    
    @Override
    public final void run() {
        this.callback.plugin.showMainPanel(this.callback.plugin.socialLoginModules);
    }
}
