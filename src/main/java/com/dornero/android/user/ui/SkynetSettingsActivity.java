package com.dornero.android.user.ui;

import com.dornero.android.online.service.ui.UserSettingActivity;

/**
 * The user plugin's settings page (UserPlugin.showSettingsPage): the service centre, whose account
 * entries open this plugin's password, phone and security screens.
 */
public class SkynetSettingsActivity extends UserSettingActivity {
}
