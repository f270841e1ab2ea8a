/*
 * Checks that analytics events from the dlog plugin and CalbeDexAPI reach a local
 * TrackerCollector. setUp resets the game and starts the collector with the application context;
 * tearDown settles the game and stops the collector. Each test reads the received events in order
 * through next, which skips events on other paths, and checks their bodies by substring or regex.
 */
package com.dornero.android.user.impl;

import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.Skynet;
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
		// A null from collector.next ends the search, and the test then fails with the missing
		// path.
		for (TrackerCollector.Event e; (e = collector.next(30000)) != null; ) {
			if (e.path.equals(path)) return e;
		}
		throw new AssertionError("no " + path);
	}

	@Test
	public void gameStartAndActionEventReachTheCollector() throws Exception {
		Game.start(); // CalbeDexAPI.initApi runs in the init task; its end is the game's init notification
		// next consumes events in order, so init must arrive before the resume event taken next.
		assertTrue(next("v2/init").body.contains("\"app_key\":\"YOUR_SKYNET_APP_KEY\""));
		next("v2/resume");
		CalbeDexAPI.onActionReportEvent(160054);
		TrackerCollector.Event e = next("action/report");
		assertTrue(e.body, e.body.contains("\"action_id\":160054") && e.body.contains("\"app_key\":\"YOUR_SKYNET_APP_KEY\""));
	}

	@Test
	public void loginIsReportedAsSession() throws Exception {
		final Object[] in = new Object[1];
		Skynet.deviceLogin(Game.start().get(), null, new Skynet.LoginListener() {
			public void onUserLoggedIn(android.os.Bundle b) { in[0] = b; }
			public void onCallBack(int code) { }
		});
		// Waits for the login bundle, then settles so that the session and login events have been
		// sent.
		waitFor(() -> in[0]);
		Game.settle();
		String player = "\"player_id\":" + UserPlugin.getInstance().getAccount().player.id;
		assertTrue(next("session/start").body.contains(player));
		String login = next("v2/login").body;
		// The login event must carry a non-empty vOpenId string.
		assertTrue(login, login.matches(".*\"vOpenId\":\"[^\"]+\".*"));
	}

	@Test
	public void eventsWithoutKeyOrWithTooLongChannelAreRefused() throws Exception {
		// An empty app key, followed by an action event.
		CalbeDexAPI.initApi(context, "", "ch1", "2.0");
		CalbeDexAPI.onActionReportEvent(1);
		// A 65-character channel, followed by a session event.
		CalbeDexAPI.initApi(context, "key1", "c123456789c123456789c123456789c123456789c123456789c123456789c1234", "2.0");
		CalbeDexAPI.onSessionStartEvent(1);
		CalbeDexAPI.initApi(context, "key1", "ch1", "2.0");
		CalbeDexAPI.onSessionStartEvent(2);
		CalbeDexAPI.onActionReportEvent(2);
		// Only player 2's session and action 2 may arrive first on their paths; next takes the
		// first event on a path, so any earlier event from the refused calls would fail these
		// asserts.
		assertTrue(next("session/start").body.contains("\"player_id\":2"));
		assertTrue(next("action/report").body.contains("\"action_id\":2"));
	}
}
