/*
 * Single callback; GuestLoginPanel calls onClose from both its enter button and the back key.
 */
package com.dornero.android.user.callback;

/**
 * 面板关闭监听
 */
public interface PanelCloseListener {
    void onClose();
}
