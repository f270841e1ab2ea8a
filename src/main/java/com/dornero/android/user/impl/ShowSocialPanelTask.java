/*
 * Posted by SocialLoginCallback.onSuccess to show the plugin's main panel with the module list
 * filtered from the server's reply.
 */
package com.dornero.android.user.impl;

final class ShowSocialPanelTask implements Runnable {
    final SocialLoginCallback callback;
    
    ShowSocialPanelTask(SocialLoginCallback socialLoginCallback) {
        this.callback = socialLoginCallback;
    }
    
    @Override
    public final void run() {
        this.callback.plugin.showMainPanel(this.callback.plugin.socialLoginModules);
    }
}
