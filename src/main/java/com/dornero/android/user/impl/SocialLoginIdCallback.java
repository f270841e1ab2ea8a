/*
 * Completes a login once the server returns an open ID and a session ID. onSuccess saves the login
 * type, records the account in MultiUserManager for some login modes, and sets the plugin's
 * currentUser from the player. It then builds the loginInfo JSON, sends tracking events, and
 * either finishes the login at once or shows a guest panel whose close finishes it. Everything it
 * does depends on shared plugin fields such as LoginStatus, signLoginType and account. onFailure
 * only shows a toast.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.util.MultiUserManager;
import com.dornero.android.user.uidispose.GuestLoginPanel;

final class SocialLoginIdCallback implements ResponseCallback {
    final UserPlugin plugin;
    final Player player;
    SocialLoginIdCallback(UserPlugin plugin, Player player){
        this.plugin = plugin;
        this.player = player;
    }
	@Override
	public final void onSuccess(Object result) {
		LogUtil.i("UserPlugin", "Open id & session id are got.");
		this.plugin.userHelper.saveLoginType(this.plugin.mLoginType);
		SocialLoginId socialLoginId = (SocialLoginId) result;
		// With SDK_TYPE 1 and LoginStatus 1, the saved username is the phone when the player has a
		// phone and the nickname starts with "player"; otherwise it is the nickname. For example,
		// a phone with nickname "player123" saves the phone, while nickname "Ann" saves "Ann".
		if ((SkynetConfig.SDK_TYPE == 1) && (this.plugin.LoginStatus == 1)) {
			LedouAccounts ledouAccounts = new LedouAccounts();
			if ((!TextUtils.isEmpty(player.phone))
					&& (player.nickname.startsWith("player")))
				ledouAccounts.username = player.phone;
			else {
				ledouAccounts.username = player.nickname;
			}
			ledouAccounts.appkey = SkynetCache.get()
					.getConsumerKey();
			ledouAccounts.openid = socialLoginId.openid;
			ledouAccounts.token = this.plugin.userHelper.getAccessToken();
			MultiUserManager.getInstance().saveLedouAccounts(ledouAccounts);
		}
		// These blocks are separate checks, so LoginStatus 1 together with signLoginType 1 saves
		// two accounts for one login.
		if (this.plugin.signLoginType == 1) {
			LedouAccounts ledouAccounts = new LedouAccounts();
			ledouAccounts.username = this.plugin.signLoginName;
			ledouAccounts.appkey = SkynetCache.get()
					.getConsumerKey();
			ledouAccounts.openid = socialLoginId.openid;
			ledouAccounts.token = this.plugin.userHelper.getAccessToken();
			MultiUserManager.getInstance().saveLedouAccounts(ledouAccounts);
		}
		// For LoginStatus 8, the auto-login dialog is closed if it is showing. The login type
		// saved above is then overwritten with the guest type, and the last user name becomes the
		// username.
		if (this.plugin.LoginStatus == 8) {
			if ((this.plugin.autoLoginDialog != null)
					&& (this.plugin.autoLoginDialog.isShowing()))
				this.plugin.autoLoginDialog.dismiss();
			this.plugin.userHelper
					.saveLoginType(UserPlugin.LEDOU_GUEST_TYPE);
			LedouAccounts ledouAccounts = new LedouAccounts();
			ledouAccounts.username = this.plugin.userHelper.getLastUser();
			ledouAccounts.appkey = SkynetCache.get()
					.getConsumerKey();
			ledouAccounts.openid = socialLoginId.openid;
			ledouAccounts.token = this.plugin.userHelper.getAccessToken();
			MultiUserManager.getInstance().saveLedouAccounts(ledouAccounts);
		}
		// currentUser is replaced on every success. Its username takes nick_name even when that is
		// null, unlike the name passed to finishLogin.
		this.plugin.currentUser = new UserPlugin.User();
		this.plugin.currentUser.avatarUrl = player
				.avatar_url;
		this.plugin.currentUser.username = player
				.nick_name;
		this.plugin.currentUser.userID = player.id;
		JsonObject loginInfo = new JsonObject();

		loginInfo.addProperty("extra_info", this.plugin.extraInfo);

		loginInfo.addProperty("game_id", this.plugin.account.game.id);

		loginInfo.addProperty("open_id", socialLoginId.openid);
		loginInfo.addProperty("session_id", socialLoginId.sessionid);

		if (3 == this.plugin.LoginStatus) {
			this.plugin.dlogRegisterTrack(player.id,
					socialLoginId.openid, this.plugin.account.game.id);
		}

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = plugin.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							plugin.getApplicationContext()
									.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The login track event is sent unless the manifest metadata sets isActivation to true;
		// getBoolean returns false when the key is absent.
		if (applicationInfo.metaData != null) {
			boolean isActivation = applicationInfo.metaData
					.getBoolean("isActivation");
			Log.d(UserPlugin.class.getSimpleName(), "isActivation:"
					+ isActivation);
			if (!isActivation) {
				this.plugin.dlogLoginTrack(player.id,
						socialLoginId.openid,
						this.plugin.account.game.id);
			}
		}
		// pluginResult is used only by the guest panel; finishLogin receives loginInfo instead.
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
				loginInfo);
		if (this.plugin.resultHandler != null) {
			Log.e(UserPlugin.class.getSimpleName(), "LoginStatus="
					+ this.plugin.LoginStatus + ",signLoginType="
					+ this.plugin.signLoginType);
			// Status 8 with signLoginType 2 shows the guest panel, and finishLogin waits until
			// that panel closes. All other cases, and a panel that cannot be shown, finish now.
			// Without a resultHandler the login never finishes.
			boolean showGuestPanel = (this.plugin.LoginStatus == 8)
					&& (this.plugin.signLoginType == 2);
			if (showGuestPanel)
				try {
					// The DGC_Dialog style is looked up by name in the activity's package. The
					// dialog ignores outside touches but can still be cancelled with the back key.
					Dialog dialog = new Dialog(this.plugin.mActivity,
							com.dornero.android.util.ResUtil.getIdentifier(
									plugin.mActivity.getPackageName(),
									"style", "DGC_Dialog"));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					new GuestLoginPanel()
							.setup(plugin.getActivity(),
									plugin.socialLoginModules,
									plugin.resourceManager,
									plugin.resultHandler, pluginResult,
									dialog,
									new DialogDismissCallback(this, dialog,
											loginInfo));
					dialog.show();
					// Returning here hands completion to DialogDismissCallback.onClose, which
					// dismisses this dialog before finishing.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			plugin.finishLogin(
						plugin.currentUser.userID,
						plugin.account.game.id,
						player.nick_name != null ? player
								.nick_name
								: player.nickname,
						loginInfo, plugin.resultHandler);
		}
		return;
	}

	@Override
	public final void onFailure(ServerError error) {
		plugin.makeToast(error.toString());
	}
}
