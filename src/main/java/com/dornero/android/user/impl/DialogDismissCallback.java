/*
 * Closes the guest login dialog and finishes the login that SocialLoginIdCallback deferred, once
 * the guest panel reports that it has closed. finishLogin receives the current user ID, the game
 * ID, a display name and the loginInfo built before the panel was shown.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.dornero.android.user.callback.PanelCloseListener;

final class DialogDismissCallback implements PanelCloseListener {
    final SocialLoginIdCallback parent;
    final Dialog dialog;
    final JsonObject loginInfo;
    DialogDismissCallback(SocialLoginIdCallback parent, Dialog dialog, JsonObject loginInfo)
    {
    	this.parent = parent;
    	this.dialog = dialog;
    	this.loginInfo = loginInfo;
    }
	@Override
    public void onClose() {
		dialog.dismiss();
    	// The display name is nick_name, or nickname when nick_name is null.
    	parent.plugin.finishLogin(
    			parent.plugin.currentUser.userID,
    			parent.plugin.account.game.id,
    			parent.player.nick_name != null ? parent.player
    					.nick_name
    					: parent.player.nickname,
    			loginInfo, parent.plugin.resultHandler);
    }
}
