/*
 * Checks the game's sharing and social-info calls to WeChat, QQ and Weibo, as the SDK's static
 * methods answer them under Robolectric. Before each test the game starts and signs in through
 * DorriBex.socialLogin. Shares that go through another app are completed by building the activity
 * that the SDK started: WXEntryActivity for WeChat, or the game activity fed a new intent for
 * Weibo. Answers arrive through callbacks that may run on other threads, so they are stored in
 * volatile fields and polled with waitFor. Server-side effects are then read back from GameServer.
 */
package com.dornero.android.weixin;

import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornero.android.Skynet;
import com.dorribex.android.DorriBex;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;
import com.zx.mrj.ledou.wxapi.WXEntryActivity;

import local.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's shares to WeChat, QQ and Weibo, from its start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The controller is kept, not just its activity, so that the Weibo test can deliver a new
	 * intent to the running game.
	 */
	private ActivityController<ZxActivity> game;

	/** What a share call answered: "ok", "failed:msg" or "cancel:msg". */
	static class Answer extends Skynet.CallBack {
		/**
		 * The field is volatile because the SDK may call back on another thread, while waitFor
		 * reads it on the test thread.
		 */
		volatile String got;

		public void onSucceeded() {
			got = "ok";
		}

		public void onFailed(String e) {
			got = "failed:" + e;
		}

		public void onCancle(String e) {
			got = "cancel:" + e;
		}
	}

	private static String await(Answer a) throws Exception {
		// The wait returns on the first callback, since a null field keeps it polling.
		return waitFor(() -> a.got);
	}

	@Before
	public void startGame() throws Exception {
		game = Game.start();
		final Integer[] login = new Integer[1];
		// The social sign-in before each test, with its result held in a one-slot array, leaves an
		// account that the user-info test reads back.
		DorriBex.socialLogin(game.get(), 1, new java.util.HashMap<String, Object>(), (code, msg) -> login[0] = code);
		waitFor(() -> login[0]);
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	/** The WeChat app's answer opens WXEntryActivity, as the real app does. */
	private Intent openedByWeChat() throws Exception {
		// Robolectric only records started activities, so the SDK's launch is taken from the
		// application's queue and checked to target WXEntryActivity.
		Intent next = waitFor(() -> shadowOf(game.get().getApplication()).getNextStartedActivity());
		assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void weixinShareIsAnsweredThroughWXEntryActivity() throws Exception {
		Skynet.WeixinMessage msg = new Skynet.WeixinMessage();
		msg.msgType = Skynet.WeixinMessage.TYPE_URL;
		msg.msgShareType = Skynet.TYPE_SHARE_SESSION;
		msg.msgTitle = "Level 10";
		msg.webUrl = "http://example.org/game";
		Answer answer = new Answer();
		Skynet.sendWeixinMessage(msg, answer);
		// Creating the entry activity from the queued intent is what delivers the answer; it must
		// then finish itself.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, openedByWeChat()).create().get();
		assertEquals("ok", await(answer));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void redPackageSharesAreCountedByTheServer() throws Exception {
		// The count is read from the server before and after, so "0" then "1" shows that exactly
		// this share was counted.
		assertEquals("0", shareCount());
		Answer answer = new Answer();
		Skynet.sendWXRedPackageMessage(Skynet.TYPE_SHARE_SESSION, 3, answer);
		Robolectric.buildActivity(WXEntryActivity.class, openedByWeChat()).create();
		assertEquals("ok", await(answer));
		assertEquals("1", shareCount());
	}

	private String shareCount() throws Exception {
		final String[] count = new String[1];
		Skynet.getWXRedPackageShareCount(new Skynet.SkynetCallBack() {
			public void onSucceeded(String m) {
				count[0] = m;
			}

			public void onFailed(String m) {
				count[0] = "failed:" + m;
			}
		});
		// A failure is stored as "failed:" plus its message, so a wrong answer shows up in the
		// assertion below rather than as a timeout.
		waitFor(() -> count[0] != null);
		return count[0];
	}

	@Test
	public void weixinShareWithoutTheAppFailsAndTimelineNeedsSupport() throws Exception {
		// Both properties switch off WeChat features for this test; the finally block clears them
		// so later tests see the defaults.
		System.setProperty("wechat.timeline", "false");
		try {
			assertFalse(Skynet.isWeixinTimelineSupported());
			Skynet.WeixinMessage msg = new Skynet.WeixinMessage();
			msg.msgType = Skynet.WeixinMessage.TYPE_TEXT;
			msg.msgShareType = Skynet.TYPE_SHARE_TIMELINE;
			msg.fieldText = "hello";
			Answer timeline = new Answer();
			Skynet.sendWeixinMessage(msg, timeline);
			// A timeline share without timeline support still goes through WXEntryActivity, and
			// the failure comes back from there.
			Robolectric.buildActivity(WXEntryActivity.class, openedByWeChat()).create();
			assertEquals("failed:timeline not supported", await(timeline));

			System.setProperty("wechat.installed", "false");
			assertFalse(Skynet.isWXAppInstalled());
			Answer none = new Answer();
			Skynet.sendWeixinMessage(msg, none);
			// With the app reported missing, the answer comes without any WXEntryActivity being
			// built.
			assertEquals("failed:weixin not installed", await(none));
		} finally {
			System.clearProperty("wechat.timeline");
			System.clearProperty("wechat.installed");
		}
	}

	@Test
	public void userInfoComesFromThePlatformSignedInWith() throws Exception {
		final String[] wx = new String[1], qq = new String[1];
		DorriBex.getWXUserInfo((code, msg) -> wx[0] = code + msg);
		DorriBex.getQQUserInfo((code, msg) -> qq[0] = code + msg);
		waitFor(() -> wx[0] != null && qq[0] != null);
		// Code and message are concatenated, so the leading "0" is the code, and the WeChat answer
		// must carry a nickname.
		assertTrue(wx[0], wx[0].startsWith("0") && wx[0].contains("nickname"));
		assertEquals("1not logged in with qq", qq[0]);
	}

	@Test
	public void qqShareIsCheckedAndAnswered() throws Exception {
		Skynet.QQShareMessage msg = new Skynet.QQShareMessage();
		msg.msgType = Skynet.QQShareMessage.SHARE_TO_QQ_TYPE_DEFAULT;
		msg.msgTitle = "Level 10";
		Answer noTarget = new Answer();
		Skynet.sendQQShareMessage(game.get(), msg, noTarget);
		// A message without a target URL is refused through the callback, not by an exception.
		assertEquals("failed:title and targetUrl are required", await(noTarget));
		// The same message object is reused with only the URL added, so the target URL alone
		// decides the outcome.
		msg.msgTargetUrl = "http://example.org/game";
		Answer answer = new Answer();
		Skynet.sendQQShareMessage(game.get(), msg, answer);
		assertEquals("ok", await(answer));
	}

	@Test
	public void sinaShareComesBackToTheGameAndServerShareIsPosted() throws Exception {
		Skynet.SinaMessage msg = new Skynet.SinaMessage();
		msg.msgShareType = Skynet.SinaMessage.TYPE_TEXT;
		msg.text = "I reached level 10";
		Answer answer = new Answer();
		Skynet.sendSinaMessage(msg, answer);
		// The started activity is handed back to the game activity as a new intent, which is how
		// the Weibo answer reaches the callback.
		game.newIntent(waitFor(() -> shadowOf(game.get()).peekNextStartedActivity()));
		assertEquals("ok", await(answer));

		final String[] posted = new String[1];
		Skynet.shareToSinaByServer(game.get(), Skynet.POST_SNS_SINA_WEIBO, "level 10", null, null, null,
				new Skynet.PostSnsCallback() {
					public void onPostSnsSuccess() {
						posted[0] = "ok";
					}

					public void onPostSnsFailed(String e) {
						posted[0] = "failed:" + e;
					}
				});
		waitFor(() -> posted[0] != null);
		assertEquals("ok", posted[0]);
		// The newest entry in GameServer.SNS_POSTS must hold the text that was passed.
		assertEquals("level 10", GameServer.SNS_POSTS.get(GameServer.SNS_POSTS.size() - 1).get("content"));
	}
}
