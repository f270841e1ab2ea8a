/*
 * A plain data holder for the update check: its flags and texts sit in public fields that callers
 * read directly, with no logic of its own.
 */
package com.dornero.android.impl.bean;

import com.s1.lib.internal.BaseBean;

/**
 * Answer of version/checkupdate (UpdateChecker, CheckCallbackImpl).
 */
public class UpdateInfo extends BaseBean {
    public boolean is_latest;
    public boolean is_force;
    public boolean is_force_download;
    public boolean is_install;
    public String url;
    public String msg;
    public String version;
}
