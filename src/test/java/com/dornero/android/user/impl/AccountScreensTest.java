/*
 * Drives the user plugin end to end in Robolectric. startGame starts the game, and most scenarios
 * then log in through the device login, or through the login panel for the social and register
 * flows. Tests reach the plugin through the Skynet facade, through the "user" plugin from
 * PluginManager, through MessageDispatcher messages that open account screens, and through
 * reflection into dialog fields. They poll with waitFor and check either the returned PluginResult
 * or GameServer's per-player data. Tests that change GameServer statics or connectivity restore
 * them, and the helpers at the end turn callbacks into waitable values and fill dialog fields by
 * name.
 */
package com.dornero.android.user.impl;

import static com.zx.lib.Game.click;
import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.ui.GuildDialog;
import com.dornero.android.user.ui.SettingPhoneDialog;
import com.dornero.android.user.ui.SettingPwdDialog;
import com.dornero.android.user.ui.SettingSafeDialog;
import com.dornero.android.user.ui.SkynetSettingsActivity;
import com.s1.lib.plugin.MessageDispatcher;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the game's start against the server stand-in: account screens and calls, anti-addiction, game data, social login modules. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Set fresh in startGame before every test; open and the login calls pass it as the context.
	 */
	private ZxActivity activity;
	private final UserPlugin plugin = UserPlugin.getInstance();

	@Before
	public void startGame() throws Exception {
		activity = Game.start().get();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	/** The game's device login (no panel); done once the privacy info is read and the checks after it (real name) are over. */
	private void login() throws Exception {
		// Cleared so the wait below only ends on privacy info fetched for this login, not on info
		// left by an earlier one; the final settle lets the checks that follow login finish.
		plugin.privacyInfo = null;
		final Object[] in = new Object[1];
		Skynet.deviceLogin(activity, null, new Skynet.LoginListener() {
			public void onUserLoggedIn(android.os.Bundle b) { in[0] = b; }
			public void onCallBack(int code) { }
		});
		waitFor(() -> in[0] != null && plugin.getPrivacyInfo() != null);
		Game.settle();
	}

	@Test
	public void settingsScreensSaveThroughTheServerAndShowItsRefusal() throws Exception {
		login();
		// showDashboard starts SkynetSettingsActivity. Each poll consumes the next started
		// activity, so unrelated intents are skipped until the settings screen shows up.
		Skynet.showDashboard(activity, null);
		waitFor(() -> {
			android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && SkynetSettingsActivity.class.getName().equals(i.getComponent().getClassName());
		});

		// change password (8194): the first sets one, a wrong old one is refused and the screen stays
		SettingPwdDialog pwd = open(8194, SettingPwdDialog.class);
		// The names are the dialog's private field names, reached by reflection in field().
		fill(pwd, "old_pwd_input", "whatever", "new_pwd_input", "secret12");
		click(pwd, "确定");
		// The dialog closing is the sign that the server accepted the change.
		waitFor(() -> !pwd.isShowing());
		SettingPwdDialog again = open(8194, SettingPwdDialog.class);
		fill(again, "old_pwd_input", "wrong12", "new_pwd_input", "secret34");
		click(again, "确定");
		// The server's refusal text is shown as a toast while the dialog stays open.
		waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isShowing());

		// bind phone (8195) with the code the server sent
		String phone = "137" + (10000000 + System.nanoTime() % 89999999);
		SettingPhoneDialog bind = open(8195, SettingPhoneDialog.class);
		fill(bind, "phoneEditText", phone);
		click(bind, "获取验证码");
		// The code field is read by reflection and is only non-null once the dialog has built it,
		// so the test waits for that as well as for the server to have issued a code.
		waitFor(() -> GameServer.sentCode(phone) != null && field(bind, "accessCodeEditText") != null);
		fill(bind, "accessCodeEditText", GameServer.sentCode(phone), "pwdEditText", "secret12");
		click(bind, "确定");
		// Success is seen only through the refreshed privacy info, polled until the mobile flag
		// turns true.
		waitFor(() -> plugin.getPrivacyInfo().is_mobile_activate);
		assertEquals(phone, plugin.getPrivacyInfo().mobile);

		// security question (8196)
		SettingSafeDialog safe = open(8196, SettingSafeDialog.class);
		((com.s1.lib.ui.SpinnerWidget) field(safe, "spinner")).setEditIndex(0);
		// Spinner index 0 is expected to save the question text of resource dgc_mb_question1.
		fill(safe, "answer_input", "Li", "pwd_input", "secret12");
		click(safe, "确定");
		waitFor(() -> plugin.getPrivacyInfo().security_question != null);
		assertEquals(plugin.getString("dgc_mb_question1"), plugin.getPrivacyInfo().security_question);
	}

	@Test
	public void gameCallsRenameChangePasswordAndOpenPages() throws Exception {
		login();
		// A name that varies per run, so the rename is not refused as a duplicate of an earlier
		// run.
		String name = "n" + System.nanoTime() % 100000000;
		PluginResult renamed = call(h -> Skynet.requestModifyName(name, h));
		assertEquals(PluginResult.Status.OK, renamed.getStatus());
		assertEquals(name, Skynet.getUserNickName());
		// The first change passes an empty old password, and the server accepts it because the
		// account has none yet; the second gives a wrong old one and gets the server's message
		// back as an ERROR.
		assertEquals(PluginResult.Status.OK, call(h -> Skynet.modifyPwd("", "secret12", h)).getStatus());
		PluginResult refused = call(h -> Skynet.modifyPwd("wrong12", "secret34", h));
		assertEquals(PluginResult.Status.ERROR, refused.getStatus());
		assertEquals("wrong password", refused.getMessage());

		// the guild and forum pages are the server's, opened with the player's token
		String token = "token=" + plugin.getUserHelper().getAccessToken();
		Skynet.showGuildPage(activity);
		// page() fetches the loaded URL and strips the tags, so the match is on the page's plain
		// text.
		assertTrue(page(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuildDialog ? ShadowDialog.getLatestDialog() : null))
				.matches("Guild: .*" + token + ".*"));
		// Message 8193 opens ForumDialog through the account manager's dispatcher.
		assertTrue(page(open(8193, ForumDialog.class)).matches("Forum: .*" + token + ".*"));
	}

	@Test
	public void playTimeRunsOutAndTheGameHearsFinish() throws Exception {
		login();
		// Saved so the finally block restores the server's allowance for later tests.
		long allowed = GameServer.dailyGameTime;
		// A small allowance, so idling the main looper one second per poll reaches it in a few
		// polls.
		GameServer.dailyGameTime = 3;
		try {
			final int[] finished = new int[1];
			// Each poll advances the main looper clock by one second, so the game's timers run
			// without real waiting.
			Skynet.setTimeListener(() -> finished[0]++);
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return finished[0] == 1;
			});
			// Committing sends the played time; the poll ends once the server has a gameTime
			// entry.
			Skynet.commitGameTime();
			waitFor(() -> !((Map<?, ?>) data().get("gameTime")).isEmpty());
			// the day's time is used up: the next start of the mode ends at once
			Skynet.setTimeListener(() -> finished[0]++);
			waitFor(() -> finished[0] == 2);
			// the account switched to a new player: only his own play counts, and he plays on
			Dialog panel = openPanel();
			// Switches the panel to its register form; views 784 and 785 are filled with the new
			// account's name and password, and 533 submits.
			click(panel, "注册");
			((TextView) panel.findViewById(784)).setText("b" + System.nanoTime() % 100000000);
			((TextView) panel.findViewById(785)).setText("secret12");
			panel.findViewById(533).performClick();
			// A newly registered player must pass the real-name page before the game hears the
			// login.
			certifyAndWaitForLogin();
			Skynet.setTimeListener(() -> finished[0]++);
			Game.settle();
			// One second of play followed by a commit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Skynet.commitGameTime();
			waitFor(() -> !((Map<?, ?>) data().get("gameTime")).isEmpty());
			// Only one entry, holding 2, shows that the first player's time was not carried over;
			// finished still at 2 means the new player was not stopped.
			assertEquals(List.of(2L), List.copyOf(((Map<?, ?>) data().get("gameTime")).values())); // the ticks at 0 s and 1 s
			assertEquals(2, finished[0]);
		} finally {
			GameServer.dailyGameTime = allowed;
		}
	}

	@Test
	public void archivesGoUpAndComeBackByKey() throws Exception {
		login();
		// The bytes are stored under a key and must come back unchanged from downloadGameDocument.
		byte[] save = "level=7;gold=300".getBytes("UTF-8");
		assertEquals(PluginResult.Status.OK, call(h -> user().storeGameDocument("slot1", save, h)).getStatus());
		assertArrayEquals(save, (byte[]) call(h -> user().downloadGameDocument("slot1", h)).getRawMessage());
		// slot2 was never stored, so the download reports ERROR.
		assertEquals(PluginResult.Status.ERROR, call(h -> user().downloadGameDocument("slot2", h)).getStatus());
	}

	@Test
	public void tracesMadeOfflineAreSentWithTheNextOne() throws Exception {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be switched back on after the offline trace.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the first trace cannot be sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		user().traceCurrentTimeGameData(new HashMap<String, String>(Map.of("stage", "3 star")));
		shadowOf(cm).setActiveNetworkInfo(network);
		user().traceCurrentTimeGameData(new HashMap<String, String>(Map.of("stage", "4")));
		// The list is fetched once and then polled, so this relies on GameServer adding to the
		// same list object.
		List<?> traces = (List<?>) data().get("traces");
		waitFor(() -> traces.size() == 2);
		// The trace made offline reached the server once the network was back and the next trace
		// was sent.
		assertTrue(traces.toString(), traces.contains(Map.of("stage", "3 star")));
	}

	@Test
	public void scoresAndAchievementsWithTheOfflineQueue() throws Exception {
		login();
		user().reportScore(120, "score", false);
		user().updateAchievement(1f, "first_win", false);
		waitFor(() -> ShadowToast.showedToast(plugin.getString("unlock_achievement_suc")) && !((Map<?, ?>) data().get("scores")).isEmpty());
		// The score is stored as a double on the server, 120 becoming 120.0.
		assertEquals(120.0, ((Map<?, ?>) data().get("scores")).get("score"));
		// a second unlock is refused as "has_got_before": no toast, and it waits in the offline store
		user().updateAchievement(1f, "first_win", false);
		// A repeated unlock leaves the achievement in the offline store with its percentage, 1.0.
		waitFor(() -> Float.valueOf(1f).equals(queued("first_win")));
		assertFalse(ShadowToast.showedToast("has_got_before"));
		// one that can't be sent (session expired) is sent at the next login
		GameServer.expireTokens();
		user().updateAchievement(0.5f, "master", true);
		waitFor(() -> queued("master") != null);
		// Logging in again sends the queued achievement; it arrives on the server as 0.5.
		login();
		waitFor(() -> Double.valueOf(0.5).equals(((Map<?, ?>) data().get("achievements")).get("master")));
	}

	@Test
	public void socialLoginThroughTheModuleButtons() throws Exception {
		// Logs in with the QQ module's button on the login panel, then passes the real-name page.
		click(openPanel(), "QQ");
		certifyAndWaitForLogin();
		assertEquals(UserPlugin.QQ_LOGIN_TYPE, plugin.mLoginType);
		MSDKUserPlugin.logout(activity); // the Tencent stand-in keeps its login for later tests otherwise

		String name = "rr" + System.nanoTime() % 100000000;
		click(openPanel(), "人人网");
		// The RenRen button opens its own login form; views 322 and 357 take the name and
		// password.
		Dialog form = waitFor(() -> ShadowDialog.getLatestDialog() instanceof RenRenUserPlugin.RenRenLoginDialog
				? ShadowDialog.getLatestDialog() : null);
		((TextView) form.findViewById(322)).setText(name);
		((TextView) form.findViewById(357)).setText("secret12");
		click(form, "登录");
		certifyAndWaitForLogin();
		assertEquals(UserPlugin.RENREN_LOGIN_TYPE, plugin.mLoginType);
		// The nickname given on the form becomes the logged-in player's nickname.
		assertEquals(name, plugin.getAccount().player.nickname);
	}

	/** The game's login (sdkDoLogin); the start bar's switch button opens the login panel. */
	private Dialog openPanel() throws Exception {
		// openPanel may run more than once per test, so lastShowTime is zeroed each time before
		// sdkDoLogin.
		Game.set(UserPlugin.class, plugin, "lastShowTime", 0L);
		activity.getSDKImp().sdkDoLogin();
		Dialog start = waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dornero.android.user.ui.AutoLoginDialog
				? ShadowDialog.getLatestDialog() : null);
		click(start, "切换账号");
		// The start bar has to give way to a different showing dialog, which is taken as the
		// panel.
		return waitFor(() -> ShadowDialog.getLatestDialog() != start && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog() : null);
	}

	/** A new player's real-name page: a name and ID card, then confirm; then the game hears the login. */
	private void certifyAndWaitForLogin() throws Exception {
		// Clears recorded notes, so a nativeonLoginSuccess from an earlier login cannot end the
		// last wait.
		Game.forgetNotes();
		waitFor(() -> plugin.verifyDialog != null && plugin.verifyDialog.isShowing());
		// Cleared so the next wait ends only on this certification's result.
		plugin.jsResult = null;
		plugin.jsBridge.getCertification("张三", "110101199001011234");
		waitFor(() -> plugin.jsResult);
		// After a certification result arrives, the success event completes the page, and the
		// login note is awaited.
		plugin.jsBridge.eventTypeSuccess();
		waitFor(() -> Game.note("nativeonLoginSuccess"));
	}

	// ------------------------------------------------------------------ helpers

	private static UserInterface user() {
		return (UserInterface) PluginManager.getDefault(null).findPlugin("user");
	}

	/** An achievement's percentage waiting in the offline store, or null. */
	private Float queued(String identifier) {
		// Only entries with a positive percentage count, and the first match is returned.
		for (com.dornero.android.user.bean.PlayerAchievement a : OfflineDB.getInstance().getAchievements(id(), false)) {
			if (a.percentage > 0 && identifier.equals(a.achievement.identifier)) return a.percentage;
		}
		return null;
	}

	private String id() {
		return plugin.getAccount().player.id;
	}

	private Map<String, Object> data() {
		return GameServer.playerData(id());
	}

	/**
	 * Lets a lambda take the handler, so call() can wrap any callback method.
	 */
	private interface Call {
		void run(com.s1.lib.plugin.PluginResultHandler h);
	}

	/**
	 * The handler stores its result in a one-slot array; waitFor polls until the slot is non-null,
	 * so the first result delivered is returned.
	 */
	private static PluginResult call(Call c) throws Exception {
		final PluginResult[] r = new PluginResult[1];
		c.run(result -> r[0] = result);
		return waitFor(() -> r[0]);
	}

	/** The text of the page that the dialog's web view loaded. */
	private static String page(Dialog d) throws Exception {
		// Finds a WebView under the dialog's decor view, fetches the last URL it loaded directly,
		// and strips tags with a regex, so "<p>Guild: x</p>" becomes "Guild: x".
		WebView view = (WebView) Game.find(d.getWindow().getDecorView(), v -> v instanceof WebView);
		try (java.io.InputStream in = new java.net.URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", "");
		}
	}

	/** The account manager's message (AccountManagerDialog) and the screen it opens. */
	private <T extends Dialog> T open(int what, Class<T> type) throws Exception {
		// what picks the screen and obj carries the activity; sendMessage must return true, and
		// then the newest showing dialog of the wanted type is returned.
		Message m = new Message();
		m.what = what;
		m.obj = activity;
		assertTrue(MessageDispatcher.getInstance().sendMessage(m));
		T d = waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
				? type.cast(ShadowDialog.getLatestDialog()) : null);
		assertNotNull(d);
		return d;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own class, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Takes name and value pairs, so the argument count must be even; an odd count throws on the
	 * missing value.
	 */
	private static void fill(Object screen, String... nameValue) throws Exception {
		for (int i = 0; i < nameValue.length; i += 2) {
			((TextView) field(screen, nameValue[i])).setText(nameValue[i + 1]);
		}
	}
}
