/*
 * Exercises the skynet plugin's start-up jobs in Robolectric against the local GameServer: update
 * offers, downloads and install intents, the version check, the genuine-app check and game config
 * fetches. Each test seeds GameServer's maps (RELEASES, GAME_CONFIGS), starts the game, then polls
 * with waitFor until a dialog, a started activity or a callback entry appears. Game.reset before
 * and Game.settle after each test frame the shared game state. RELEASES entries are removed in
 * finally blocks so later tests see no pending release. Callback outcomes are collected as strings
 * in `got`, and dialogSaying finds a visible alert by its message text.
 */
package com.dornero.android.impl;

import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.dornero.android.Skynet;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import local.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The "skynet" plugin's jobs from the game's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkynetPluginTest {
	/**
	 * Each callback outcome in arrival order, prefixed "ok " or "failed ", so one string assert
	 * checks both the outcome and the payload.
	 */
	private final List<String> got = new ArrayList<String>();
	private final Skynet.SkynetCallBack record = new Skynet.SkynetCallBack() {
		public void onSucceeded(String msg) { got.add("ok " + msg); }
		public void onFailed(String msg) { got.add("failed " + msg); }
	};
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * RELEASES is keyed by this package name, so the version check made for this app finds the
	 * entry a test puts there.
	 */
	private final String pkg = app.getPackageName();

	@Before
	public void start() throws Exception {
		Game.reset();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	/**
	 * Returns the first shown AlertDialog that is still showing and whose message contains text,
	 * or null, which keeps waitFor polling. With "" every showing alert matches, so a null result
	 * means no alert is up at all. String.valueOf turns a null message into "null" rather than
	 * throwing.
	 */
	public static AlertDialog dialogSaying(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) return (AlertDialog) d;
		}
		return null;
	}

	@Test
	public void updateAtTheStartIsOfferedDownloadedAndInstalled() throws Exception {
		// These exact bytes are served as game-2.apk and later compared byte for byte with the
		// downloaded file.
		byte[] apk = "new version".getBytes();
		GameServer.offer("game-2.apk", apk);
		// Version 2 counts as newer, unlike version 1 in noUpdateNeeded, so the check offers an
		// update and msg becomes the dialog text that dialogSaying looks for.
		GameServer.RELEASES.put(pkg, GameServer.map("version", 2, "url", GameServer.base() + "download/game-2.apk", "msg", "v2 is out"));
		app.getSharedPreferences("skynet", 0).edit().clear().commit(); // no check today yet
		// The download goes under SDCARD_ROOT_DIR, so external storage is reported as mounted
		// before the game starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// setup() runs the activity through create, start and resume, which is what starts the
			// plugin's start-up check here.
			Robolectric.buildActivity(ZxActivity.class).setup();
			AlertDialog offer = waitFor(() -> dialogSaying("v2 is out"));
			// Accepting the offer starts the download; the install intent only appears after it
			// finishes, hence the second wait.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The ACTION_VIEW intent's data path is the downloaded apk, which must sit at
			// update/game-2.apk under the SD root.
			File file = new File(install.getData().getPath());
			assertEquals(new File(SkynetConfig.SDCARD_ROOT_DIR, "update/game-2.apk"), file);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			GameServer.RELEASES.remove(pkg);
		}
	}

	@Test
	public void resumedUpdateFromAServerIgnoringTheRangeIsDownloadedWhole() throws Exception {
		// The handler ignores any Range header. Resuming from the 4-byte partial file "new " and
		// appending the 11-byte body would give 15 bytes, "new new version", so the assert at the
		// end shows that the partial is dropped and the body taken whole.
		GameServer.handle("download/game-3.apk", r -> GameServer.text("new version")); // answers 200, whole file
		GameServer.RELEASES.put(pkg, GameServer.map("version", 3, "url", GameServer.base() + "download/game-3.apk", "msg", "v3 is out"));
		app.getSharedPreferences("skynet", 0).edit().clear().commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File part = new File(SkynetConfig.SDCARD_ROOT_DIR, "update/game-3.apk.tmp"); // an earlier download stopped here
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), "new ".getBytes());
		try {
			Robolectric.buildActivity(ZxActivity.class).setup();
			Game.<AlertDialog>waitFor(() -> dialogSaying("v3 is out")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
			assertArrayEquals("new version".getBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			GameServer.RELEASES.remove(pkg);
		}
	}

	@Test
	public void noUpdateNeededIsToldToTheGameWithoutDialog() throws Exception {
		// Game.start is used instead of building the activity, and the preferences are not
		// cleared; the check is made explicitly below.
		Game.start();
		GameServer.RELEASES.put(pkg, GameServer.map("version", 1, "url", GameServer.base() + "download/game-1.apk", "msg", "v1"));
		try {
			Skynet.versionUpdateCheck(null, record); // the installed version is no update
			waitFor(() -> !got.isEmpty());
		} finally {
			GameServer.RELEASES.remove(pkg);
		}
		// The callback text itself is the assert message, so a failure shows what came back.
		assertTrue(got.get(0), got.get(0).startsWith("ok {\"is_latest\":true"));
		// "" matches any showing alert, so this asserts that the check showed no dialog.
		assertEquals(null, dialogSaying(""));
	}

	@Test
	public void aFakeAppIsOfferedTheGenuineDownload() throws Exception {
		Activity activity = Game.start().get();
		// Waits until server_config.data exists in the files directory before the cached consumer
		// key is read.
		waitFor(() -> new File(activity.getFilesDir(), "server_config.data").exists());
		// Saved so the finally block can put the real key back for later tests.
		String key = SkynetCache.get().getConsumerKey();
		// A key that varies per run, so the server has no earlier record of it except the init
		// posted just below.
		String otherKey = "k" + System.nanoTime();
		try {
			// the genuine app, signed otherwise, was seen first under this key
			RequestExecutor.request("POST", SkynetConfig.APP_INIT_PREFIX + "app/init", GameServer.map("appkey", otherKey, "sign", "genuine"), 4352, null);
			// With the cached key switched, the plugin's own requests go out under otherKey, whose
			// first init came with a different signature.
			SkynetCache.get().put("consumer_key", otherKey);
			// Calls initialize on the skynet plugin by reflection with otherKey, an empty string,
			// no result handler and false.
			PluginManager.getDefault(null).findPlugin("skynet").invoke("initialize",
					new Class[] { Activity.class, String.class, String.class, PluginResultHandler.class, boolean.class },
					new Object[] { activity, otherKey, "", null, false });
			AlertDialog fake = waitFor(() -> dialogSaying("正版"));
			fake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Accepting the alert starts a browser intent whose data is the server's download URL
			// for otherKey.
			Intent download = waitFor(() -> shadowOf(app).getNextStartedActivity());
			assertEquals(GameServer.base() + "download/" + otherKey, download.getDataString());
			// A second alert with other expected text must follow the download intent.
			waitFor(() -> dialogSaying("卸载"));
		} finally {
			SkynetCache.get().put("consumer_key", key);
		}
	}

	@Test
	public void gameConfigIsWhatTheServerHolds() throws Exception {
		// Only id "3" has a config, so id 4 should fail; the results are checked with contains, so
		// their arrival order does not matter.
		GameServer.GAME_CONFIGS.put("3", GameServer.map("speed", 5));
		Game.start();
		Skynet.getGameConfig(3, null, record);
		Skynet.getGameConfig(4, null, record);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.contains("ok {\"speed\":5}"));
		assertTrue(got.toString(), got.contains("failed ERROR"));
	}
}
