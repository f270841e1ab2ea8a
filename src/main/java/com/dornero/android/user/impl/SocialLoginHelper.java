/*
 * Turns each UserModule that UserModuleLoader reports as supported into a SocialLoginModule. The
 * new entry copies moduleId into type and keeps the module itself, in the loader's order. Every
 * getModules call builds a new list, and getInstance builds a new helper each time.
 */
package com.dornero.android.user.impl;

import android.content.Context;

import com.dornero.android.user.bean.SocialLoginModule;
import com.dornero.android.user.bean.UserModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The social login modules this game ships (skynet/user/usermodule_config.xml), as login panel
 * entries.
 */
final class SocialLoginHelper {
    private final Context context;

    private SocialLoginHelper(Context context) {
        this.context = context;
    }

    static SocialLoginHelper getInstance(Context context) {
        return new SocialLoginHelper(context);
    }

    List<SocialLoginModule> getModules() {
        List<SocialLoginModule> modules = new ArrayList<SocialLoginModule>();
        // An empty supported list yields an empty list, which LoginPanel treats as having no
        // module row.
        for (UserModule um : UserModuleLoader.getInstance(context).getSupportUserModule()) {
            SocialLoginModule module = new SocialLoginModule();
            module.type = um.moduleId;
            module.module = um;
            modules.add(module);
        }
        return modules;
    }
}
