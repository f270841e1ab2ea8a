package com.s1.lib.plugin.interfaces;

/**
 * Contract of the "notice" plugin.
 */
public interface NoticeInterface extends PluginInterface {
    void showNotice(boolean force, int type, Object extra);
}
