/*
 * Supplies the module descriptions that the loader filters and instantiates, either all at once or
 * by id.
 */
package com.dornero.android.user.impl;

import com.dornero.android.user.bean.UserModule;

import java.util.List;

public interface UserModuleProvider {
    public List<UserModule> getAllModules();
    public UserModule getModule(int moduleId);
}
