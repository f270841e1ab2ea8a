package com.dornero.android.user.impl;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.Player;
import com.s1.lib.plugin.PluginManager;
import com.zx.lib.Game;

import local.tracker.TrackerCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analytics jobs ("dlog" plugin, CalbeDexAPI) against the tracker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DlogTrackingTest {
	private final TrackerCollector collector = new TrackerCollector();
	private Context context;

	@Before
	public void setUp() throws Exception {
		Game.reset();
		context = RuntimeEnvironment.getApplication();
		collector.start(context);
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		collector.stop();
	}

	/** The first event received on that path (others are passed over), within 30 s. */
	private TrackerCollector.Event next(String path) throws Exception {
		for (TrackerCollector.Event e; (e = collector.next(30000)) != null; ) {
			if (e.path.equals(path)) return e;
		}
		throw new AssertionError("no " + path);
	}

	@Test
	public void gameStartAndActionEventReachTheCollector() throws Exception {
		Game.start(); // CalbeDexAPI.initApi runs in the init task; its end is the game's init notification
		assertTrue(next("v2/init").body.contains("\"app_key\":\"YOUR_SKYNET_APP_KEY\""));
		next("v2/resume");
		CalbeDexAPI.onActionReportEvent(160054);
		TrackerCollector.Event e = next("action/report");
		assertTrue(e.body, e.body.contains("\"action_id\":160054") && e.body.contains("\"app_key\":\"YOUR_SKYNET_APP_KEY\""));
	}

	@Test
	public void loginIsReportedAsSession() throws Exception {
		PluginManager.getDefault(context).findPlugin("dlog").invoke("initDlogSdk",
				new Class[] { Context.class, String.class, String.class, String.class, String.class, String.class },
				new Object[] { context, "g1", "key1", "ch1", "dev1", "2.0" });
		CalbeDexAPI.initApi(context, "key1", "ch1", "2.0");
		Account account = new Account();
		account.player = new Player();
		account.player.id = "42";
		UserPlugin.getInstance().setTrackEvent(account, false);
		assertTrue(next("session/start").body.contains("\"player_id\":42"));
		UserPlugin.getInstance().dlogLoginTrack("42", "open42", "g1");
		assertTrue(next("v2/login").body.contains("\"vUsersid\":\"42\""));
	}

	@Test
	public void eventsWithoutKeyOrWithTooLongChannelAreRefused() throws Exception {
		CalbeDexAPI.initApi(context, "", "ch1", "2.0");
		CalbeDexAPI.onActionReportEvent(1);
		CalbeDexAPI.initApi(context, "key1", "c123456789c123456789c123456789c123456789c123456789c123456789c1234", "2.0");
		CalbeDexAPI.onSessionStartEvent(1);
		CalbeDexAPI.initApi(context, "key1", "ch1", "2.0");
		CalbeDexAPI.onSessionStartEvent(2);
		CalbeDexAPI.onActionReportEvent(2);
		assertTrue(next("session/start").body.contains("\"player_id\":2"));
		assertTrue(next("action/report").body.contains("\"action_id\":2"));
	}
}
