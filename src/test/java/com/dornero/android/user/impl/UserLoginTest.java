/*
 * Drives the login flows of the game's user plugin end to end under Robolectric, starting from the
 * game's own login call or from the plugin's static entry points and checking what the game is
 * notified of. Each test starts a fresh game in setUp, often registers an account directly over
 * HTTP on GameServer, then fills and clicks the login panel's views by id. The flows then wait on
 * the main looper for notifications recorded by GLThread. The shared helpers openPanel, submit and
 * certify carry a test from the start dialog through the panel and the real-name page. UserPlugin
 * is a singleton shared by all tests, so Game.reset clears its per-test fields, and @After settles
 * background work before the next test.
 */
package com.dornero.android.user.impl;

import static com.zx.lib.Game.click;
import static com.zx.lib.Game.note;
import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.user.util.AccountUtil;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;
import com.zx.lib.ZxSDKHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import local.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login jobs from the game's start, through the login panel, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	private ZxActivity activity;
	private ZxSDKHelper.ZxSDKImp sdk;
	/**
	 * One instance for the whole JVM; its lastShowTime, verifyDialog and resultHandler are cleared
	 * by Game.reset so a test doesn't inherit the last one's dialog or guard.
	 */
	private final UserPlugin plugin = UserPlugin.getInstance();
	/**
	 * The name keeps the last eight decimal digits of nanoTime, so it is unlikely to be taken
	 * already; for example, a nanoTime of 123456789012 gives "u56789012".
	 */
	private final String name = "u" + System.nanoTime() % 100000000;

	@Before
	public void startGame() throws Exception {
		activity = Game.start().get();
		sdk = activity.getSDKImp();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		register(name, "secret1");
		Dialog panel = openPanel();
		submit(panel, 272, name, 273, "secret1", 531);
		certify();
		String success = waitFor(() -> note("nativeonLoginSuccess"));
		// The notification must start with the game id of the account the plugin now holds, which
		// ties the notification to this login rather than to a leftover one.
		assertTrue(success, success.startsWith("nativeonLoginSuccess(" + plugin.getAccount().game.id + ", "));
		assertEquals(plugin.getAccount().player.id, Skynet.getUserId());
		assertEquals(name, Skynet.getUserNickName());
		assertEquals(plugin.getAccount().player.id, Skynet.getSkynetUser().userID);
		assertTrue(Skynet.isAuthorized());
	}

	@Test
	public void savedAccountLogsInFromThePanelWithoutItsPassword() throws Exception {
		loginWithNameAndPassword();
		// Settling before forgetNotes matters: a late notification from the first login, landing
		// after the clear, would otherwise satisfy the wait below without a second login.
		Game.settle();
		Game.forgetNotes();
		Dialog panel = openPanel();
		// The panel must come up already filled with the saved name, so clicking the button at
		// once, without typing a password, is enough.
		assertEquals(name, ((TextView) panel.findViewById(272)).getText().toString());
		panel.findViewById(531).performClick();
		waitFor(() -> note("nativeonLoginSuccess"));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndThePanelStays() throws Exception {
		register(name, "secret1");
		Dialog panel = openPanel();
		submit(panel, 272, name, 273, "nope999", 531);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password"));
		assertTrue(panel.isShowing());
		// No success notification may have been recorded at all, so a rejected password must not
		// reach the game.
		assertEquals(null, note("nativeonLoginSuccess"));
	}

	@Test
	public void threeWrongPasswordsAskForTheSentVerifyCode() throws Exception {
		register(name, "secret1");
		Dialog panel = openPanel();
		for (int i = 0; i < 3; i++) {
			// Clearing toasts each round makes the wait see this attempt's toast, not the previous
			// round's identical one.
			ShadowToast.reset();
			submit(panel, 272, name, 273, "nope999", 531);
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password"));
		}
		submit(panel, 272, name, 273, "secret1", 531);
		// the server asks for a code: the panel turns into the verify-code panel
		waitFor(() -> panel.findViewById(903));
		// Clicking with the code field still empty must give the input-access-code toast instead
		// of a request.
		panel.findViewById(903).performClick();
		waitFor(() -> plugin.getString("dgc_input_access_code").equals(ShadowToast.getTextOfLatestToast()));
		// This click asks the server for a code, which GameServer records per name and hands back
		// through sentCode.
		panel.findViewById(902).performClick();
		String code = waitFor(() -> GameServer.sentCode(name));
		((TextView) panel.findViewById(901)).setText(code);
		panel.findViewById(903).performClick();
		certify();
		waitFor(() -> note("nativeonLoginSuccess"));
	}

	@Test
	public void closingThePanelTellsTheGame() throws Exception {
		Dialog panel = openPanel();
		// cancel, unlike dismiss, runs the dialog's cancel listener, which is how the game learns
		// of the failed login.
		panel.cancel();
		waitFor(() -> note("nativeonLoginFailedNotify"));
	}

	@Test
	public void registerByNameLogsIn() throws Exception {
		register(name, "secret1");
		Dialog panel = openPanel();
		click(panel, "注册");
		// a name already taken is refused: the loading bar closes and the person takes another
		submit(panel, 784, name, 785, "secret1", 533);
		// The loading bar is a separate ProgressDialog, and the wait returns it once it is the
		// newest dialog.
		Dialog bar = waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? ShadowDialog.getLatestDialog() : null);
		// Both conditions are needed: the bar must have closed and the server's refusal must be
		// shown, before the second name is tried on the same panel.
		waitFor(() -> !bar.isShowing() && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("name already registered"));
		submit(panel, 784, name + "b", 785, "secret1", 533);
		certify();
		waitFor(() -> note("nativeonLoginSuccess"));
		assertEquals(name + "b", plugin.getAccount().player.nickname);
	}

	@Test
	public void registerByPhoneWithTheSentCode() throws Exception {
		// The suffix is an eight-digit number from 10000000 to 99999998, which makes an
		// eleven-digit phone; for example, nanoTime % 89999999 = 5 gives "13910000005".
		String phone = "139" + (10000000 + System.nanoTime() % 89999999);
		Dialog panel = openPanel();
		click(panel, "注册");
		click(panel, "手机号注册");
		((TextView) panel.findViewById(7)).setText(phone);
		panel.findViewById(6).performClick();
		// The code field appears only after the send button has run, so the code is read from
		// GameServer after that point.
		waitFor(() -> panel.findViewById(12) != null);
		submit(panel, 12, GameServer.sentCode(phone), 11, "secret1", 10);
		certify();
		waitFor(() -> note("nativeonLoginSuccess"));
		assertEquals(phone, plugin.getAccount().player.phone);
	}

	@Test
	public void guestLoginKeepsItsToken() throws Exception {
		Dialog panel = openPanel();
		panel.findViewById(540).performClick();
		Dialog notice = waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The notice is the newest dialog that is not the panel and carries view 910; until
			// then, null keeps the wait going.
			return d != panel && d.findViewById(910) != null ? d : null;
		});
		// The guest token is expected in local storage before the notice is confirmed.
		assertNotNull(AccountUtil.getInstance(plugin.getApplicationContext()).readFromLoc("guest"));
		notice.findViewById(910).performClick();
		certify();
		waitFor(() -> note("nativeonLoginSuccess"));
	}

	@Test
	public void deviceLoginNeedsNoPanel() throws Exception {
		// A one-slot array lets the anonymous listener hand the bundle back to the test thread.
		final android.os.Bundle[] got = new android.os.Bundle[1];
		Skynet.deviceLogin(activity, null, new Skynet.LoginListener() {
			public void onUserLoggedIn(android.os.Bundle b) { got[0] = b; }
			public void onCallBack(int code) { }
		});
		waitFor(() -> got[0]);
		assertEquals(plugin.getAccount().player.id, got[0].getString("user_id"));
		assertTrue(Skynet.isAuthorized());
	}

	@Test
	public void deviceLoginFailedOnTheNetworkIsTriedAgain() throws Exception {
		final int[] code = {-1};
		// Port 1 on loopback refuses connections, so the first device login fails on the network;
		// checkConfig then rereads the server address.
		System.setProperty("skynet.server", "http://127.0.0.1:1/"); // nothing answers there
		com.s1.lib.config.SkynetConfig.checkConfig(null);
		try {
			Skynet.deviceLogin(activity, null, new Skynet.LoginListener() {
				public void onUserLoggedIn(android.os.Bundle b) { }
				public void onCallBack(int c) { code[0] = c; }
			});
			waitFor(() -> code[0] == Skynet.LoginListener.USER_CANCEL);
		} finally {
			// The finally block restarts GameServer even when the wait fails, so the retry, and
			// later tests, have a server to reach.
			GameServer.start();
		}
		// the first retry comes a minute later and logs in
		waitFor(Duration.ofSeconds(10), () -> Skynet.isAuthorized());
	}

	@Test
	public void switchAccountReportsCode2() throws Exception {
		register(name, "secret1");
		// The change-account call opens the panel itself, without the start dialog, so the panel
		// is waited for directly.
		sdk.sdkChangeAccount();
		Dialog panel = waitFor(() -> panel());
		submit(panel, 272, name, 273, "secret1", 531);
		certify();
		String out = waitFor(() -> note("nativeonSDKLoginoutNotify"));
		// The logout notification for a switch must end with the code -2.
		assertTrue(out, out.endsWith(", -2)"));
	}

	@Test
	public void logoutEndsTheSessionOnTheServer() throws Exception {
		loginWithNameAndPassword();
		final String[] reply = new String[1];
		Skynet.ledouAccountLogout((code, msg) -> reply[0] = code + " " + msg);
		// The code and message are joined as "code msg", so a leading "0 " means code 0.
		waitFor(() -> reply[0]);
		assertTrue(reply[0], reply[0].startsWith("0 "));
		// the token is gone: the account can't be read with it any more
		final String[] error = new String[1];
		plugin.getAccountInfo(new UserPlugin.LoginCallback() {
			public void onLoginError(com.s1.lib.internal.ServerError err) { error[0] = err.err_detail; }
			public void onLoginSuccess(com.dornero.android.user.bean.Account a) { error[0] = "ok"; }
		}, false, false);
		assertEquals(plugin.getString("string_token_over_time_againt"), waitFor(() -> error[0]));
	}

	@Test
	public void expiredSavedTokenIsRefreshedOnTheNextStart() throws Exception {
		loginWithNameAndPassword();
		Game.settle();
		String id = plugin.getAccount().player.id;
		// GameServer marks the saved token as expired, so the next start's automatic login must
		// refresh it rather than use it.
		GameServer.expireTokens();
		Game.forgetNotes();
		showLoginView();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornero.android.user.ui.AutoLoginDialog);
		// Three seconds of main-looper time let the delayed steps posted by AutoLoginDialog run
		// without any click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> note("nativeonLoginSuccess"));
		// The refreshed login must belong to the same player as before.
		assertEquals(id, plugin.getAccount().player.id);
	}

	// ------------------------------------------------------------------ helpers

	/** An account on the server, as another device would have made it. */
	private static void register(String name, String password) throws Exception {
		// The form is posted straight to GameServer without going through the SDK, so the app has
		// no saved account from it.
		HttpURLConnection c = (HttpURLConnection) new URL(GameServer.base() + "account/register").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("nickname=" + name + "&password=" + password).getBytes("UTF-8"));
		}
		// getResponseCode sends the request and waits for the answer; any status other than 200
		// fails the test.
		assertEquals(200, c.getResponseCode());
	}

	/** The game's login (SDKImp.sdkDoLogin); the start dialog's switch button opens the panel. */
	private Dialog openPanel() throws Exception {
		showLoginView();
		// The start dialog is the newest AutoLoginDialog; its switch button, found by its shown
		// text, leads to the panel.
		Dialog start = waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornero.android.user.ui.AutoLoginDialog
				? ShadowDialog.getLatestDialog() : null);
		click(start, "切换账号");
		return waitFor(() -> panel());
	}

	/** A new start's login: UserPlugin.showLoginView drops calls closer than 3 s apart. */
	private void showLoginView() throws Exception {
		// Writing 0 through reflection lets two calls in one test, as in the saved-account test,
		// both reach the SDK.
		Game.set(UserPlugin.class, plugin, "lastShowTime", 0L);
		sdk.sdkDoLogin();
	}

	private Dialog panel() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog counts as the panel only if it is showing and holds the login field (272) or
		// the register field (784); otherwise null keeps waitFor looking.
		return d != null && d.isShowing() && (d.findViewById(272) != null || d.findViewById(784) != null) ? d : null;
	}

	private static void submit(Dialog panel, int id1, String v1, int id2, String v2, int button) {
		((TextView) panel.findViewById(id1)).setText(v1);
		((TextView) panel.findViewById(id2)).setText(v2);
		// Both fields are filled before the click, because the click reads them.
		panel.findViewById(button).performClick();
	}

	/** The real-name page does what a user does on it: sends a name and ID card, then confirms. */
	private void certify() throws Exception {
		// Some logins end without the real-name page, so the wait also stops on either
		// notification that the flow has already finished.
		waitFor(() -> plugin.verifyDialog != null && plugin.verifyDialog.isShowing()
				|| note("nativeonLoginSuccess") != null || note("nativeonSDKLoginoutNotify") != null);
		if (plugin.verifyDialog != null && plugin.verifyDialog.isShowing()) {
			// jsResult is cleared first so the wait below sees the answer to this certification,
			// not one left from before.
			plugin.jsResult = null;
			plugin.jsBridge.getCertification("张三", "110101199001011234");
			waitFor(() -> plugin.jsResult);
			plugin.jsBridge.eventTypeSuccess();
		}
	}
}
