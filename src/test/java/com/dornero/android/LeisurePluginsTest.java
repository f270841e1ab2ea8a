/*
 * Robolectric tests that start the game through Game.start and drive the facade's secondary
 * features: cloud game data and feedback, QR creation and scanning, positions and nearby search,
 * the pause page, push registration with login analytics, and the forum. Results arrive
 * asynchronously. Callbacks append to got, and waitFor polls until the expected entry appears.
 * Entries are removed as they are awaited, so later checks cannot match earlier results.
 */
package com.dornero.android;

import static com.dornero.android.impl.SkynetPluginTest.dialogSaying;
import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dornero.android.online.service.ui.UserSettingActivity;
import com.dornero.android.qrcode.QRCodePlugin;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.zx.lib.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.ads.AdAnalytics;
import local.push.PushService;
import local.scan.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The facade's other plugins ("normal", "QRCode", "lbs", "baidu_dk", "push", "analysis", "forum"). */
@RunWith(RobolectricTestRunner.class)
public class LeisurePluginsTest {
	private final List<Object> got = new ArrayList<Object>();
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	private void deviceLogin() throws Exception {
		// Waits for onUserLoggedIn and removes its marker. A callback that reports a type adds
		// "login <type>" instead, which never satisfies this wait.
		Skynet.deviceLogin(activity, null, new Skynet.LoginListener() {
			public void onUserLoggedIn(Bundle extras) { got.add("login"); }
			public void onCallBack(int type) { got.add("login " + type); }
		});
		waitFor(() -> got.remove("login"));
	}

	@Test
	public void gameDataIsSavedAndReadBackByKeyAndFeedbackOpensCustomerService() throws Exception {
		deviceLogin();
		byte[] data = { 1, 2, 3 };
		// got.remove("true") matches only when ok is true and err adds no text, as an empty string
		// does.
		Skynet.saveGameData("slot1", data, (ok, err) -> got.add(ok + err));
		waitFor(() -> got.remove("true"));
		Skynet.downloadGameData("slot1", (ok, bin) -> got.add(bin));
		// The first entry is the bytes downloaded for "slot1", and they must equal the bytes
		// saved.
		assertArrayEquals(data, (byte[]) waitFor(() -> got.isEmpty() ? null : got.get(0)));
		Skynet.showFeedbackPage();
		Intent page = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(UserSettingActivity.class.getName(), page.getComponent().getClassName());
	}

	@Test
	public void qrCodeIsMadeAndTheScannerAnswersTheCaller() throws Exception {
		// The bitmap is read back pixel by pixel and decoded with zxing, so the check covers the
		// encoded text, including non-ASCII characters, not just that a bitmap was made.
		Bitmap qr = Skynet.createQRcode("乐逗 hello", 200, 200);
		int[] px = new int[200 * 200];
		qr.getPixels(px, 0, 200, 0, 0, 200, 200);
		assertEquals("乐逗 hello", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px)))).getText());

		Skynet.startScanner(activity, 7);
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, scan.requestCode);
		assertEquals(QRCodePlugin.SCAN_ACTION, scan.intent.getAction());
		// The scan intent is aimed at ScanActivity and run. Text typed into view 1, followed by a
		// click on view 2, must come back as RESULT_OK with that text under SCAN_RESULT.
		ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent.setClass(activity, ScanActivity.class)).setup().get();
		((android.widget.EditText) scanner.findViewById(1)).setText("code text");
		scanner.findViewById(2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("code text", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
	}

	@Test
	public void positionsAreKeptAndNearbyPlayersFound() throws Exception {
		Map<String, Object> me = new HashMap<String, Object>();
		me.put("latitude", 39.9087);
		me.put("longitude", 116.3975);
		me.put("nickname", "me");
		Skynet.geoData(me, got::add);
		waitFor(() -> got.size() == 1);
		assertTrue(got.toString(), ((String) got.get(0)).contains("\"nickname\":\"me\""));
		Map<String, Object> near = new HashMap<String, Object>();
		// This point is 0.0013 degrees of latitude north of the stored one, about 0.0013 × 111,195
		// ≈ 145 m. A 500 m radius therefore finds the player at distance 145, and a 100 m radius
		// returns an empty players list.
		near.put("latitude", 39.9100);
		near.put("longitude", 116.3975);
		near.put("radius", 500);
		Skynet.searchNearby(near, got::add);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), ((String) got.get(1)).contains("\"nickname\":\"me\"") && ((String) got.get(1)).contains("\"distance\":145"));
		near.put("radius", 100);
		Skynet.searchNearby(near, got::add);
		waitFor(() -> got.size() == 3);
		assertEquals("{\"players\":[]}", got.get(2));
	}

	@Test
	public void gamePauseShowsThePausePage() throws Exception {
		Skynet.onGamePause(activity, null);
		waitFor(() -> dialogSaying("游戏已暂停"));
	}

	@Test
	public void theDeviceIsRegisteredForPushAndTheLoginsStartReportedAndThePlayerBound() throws Exception {
		// Push registration already happened during Game.start. The clients map must hold the
		// package name and the new UDID joined by "/".
		String device = activity.getPackageName() + "/" + SkynetCache.get().getNewUDID();
		assertTrue(PushService.CLIENTS.containsValue(device));
		// Counted before login, so the wait proves that login added at least one start report.
		int starts = AdAnalytics.STARTS.size();
		deviceLogin();
		waitFor(() -> AdAnalytics.STARTS.size() > starts);
		// what the user plugin does once a player has logged in
		PluginManager.getDefault(null).findPlugin("push").invoke("bindUidAndUdid", new Class[] { Activity.class, String.class },
				new Object[] { activity, Skynet.getUserId() });
		assertTrue(PushService.BINDINGS.containsValue(Skynet.getUserId()));
	}

	@Test
	public void theForumOpensInTheGamesZoneWithTheCapturedScreen() throws Exception {
		// The forum entry takes a supplier of the screenshot path, and the dialog must show that
		// path after "screen: ".
		Skynet.enterForumSdam(activity, () -> "/sdcard/shot.png");
		waitFor(() -> dialogSaying("screen: /sdcard/shot.png"));
	}
}
