/*
 * Turns the server's list of enabled third-party logins into the plugin's socialLoginModules list.
 * On success, each entry is parsed with Gson into a SocialLoginBean and matched by type against
 * the locally supplied modules. On failure, a fixed subset of those modules is used instead.
 * Either way, the panel is then shown through a posted task.
 */
package com.dornero.android.user.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.SocialLoginModule;

import java.util.ArrayList;
import java.util.List;

final class SocialLoginCallback implements RequestCallback {
    final UserPlugin plugin;
    
    final List modules;
    
    SocialLoginCallback(UserPlugin plugin, List modules) {
        this.plugin = plugin;
        this.modules = modules;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(Object result) {
        LogUtil.d("UserPlugin", "social login=" + result);
        // socialLoginLoaded ends up false after a success and true after a failure.
        this.plugin.socialLoginLoaded = false;
        int i;
        // The list is cleared in place rather than replaced, so it must already exist for the add
        // calls below.
        if (this.plugin.socialLoginModules != null && this.plugin.socialLoginModules.size() > 0) {
        	this.plugin.socialLoginModules.clear();
        }
        ArrayList socialLogins = (ArrayList) result;
        for (i = 0; i < socialLogins.size(); i++) {
            // Each entry goes through String.valueOf before parsing, so each entry's string form
            // must be valid JSON for a SocialLoginBean.
            UserPlugin.SocialLoginBean socialLoginBean = new Gson().fromJson(String.valueOf(socialLogins.get(i)), UserPlugin.SocialLoginBean.class);
            // A module is added once for every matching server entry, so a type repeated in the
            // reply adds the module twice, and the order follows the reply.
            for (SocialLoginModule socialLoginModule : (List<SocialLoginModule>) this.modules) {
                if (socialLoginModule.type == socialLoginBean.type) {
                	this.plugin.socialLoginModules.add(socialLoginModule);
                    LogUtil.d("UserPlugin", "social login final bean=" + socialLoginModule.type);
                }
            }
        }

        LogUtil.d("UserPlugin", "save final_modules:" + this.plugin.socialLoginModules.toString());
        // Only the success path writes the list to SkynetCache.
        SkynetCache.get().put("third_login_list", this.plugin.socialLoginModules);
        this.plugin.post(new ShowSocialPanelTask(this));
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void onFail(ServerError serverError) {
        LogUtil.d("UserPlugin", "social login=" + serverError);
        this.plugin.socialLoginLoaded = true;
        if (this.plugin.socialLoginModules != null && this.plugin.socialLoginModules.size() > 0) {
        	this.plugin.socialLoginModules.clear();
        }
        for (SocialLoginModule socialLoginModule : (List<SocialLoginModule>) this.modules) {
            // Only types 2 and 3 are kept; for example, modules of type 1, 2, 3 and 4 yield 2 and
            // 3.
            if (2 <= socialLoginModule.type && 4 > socialLoginModule.type) {
                this.plugin.socialLoginModules.add(socialLoginModule);
                LogUtil.d("UserPlugin", "social login final bean=" + socialLoginModule.type);
            }
        }

        this.plugin.post(new ShowSocialPanelFailedTask(this));
    }
}
