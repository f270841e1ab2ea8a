/*
 * Exercises the plugin behind DorriBex's UI-less calls: generic get and post, social and password
 * login, logout, and the captcha image. Every test starts the game first; answers come through
 * IxlavikCallback into a Result, which await polls on the main looper until its code is set. The
 * post helper turns alternating key and value arguments into the parameter map. Login state is
 * shared process-wide, so gameLogout settles after the game's logout command before the next step
 * reads that state.
 */
package com.ixlavik.android.noui.impl;

import static com.zx.lib.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dornero.android.Skynet;
import com.dorribex.android.DorriBex;
import com.zx.lib.GLThread;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The "noUi" plugin's jobs, from the game's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoUiPluginTest {
	private ZxActivity activity;

	static class Result implements DorriBex.IxlavikCallback {
		volatile Integer code;
		/**
		 * Both fields are volatile because answers may arrive on other threads while the test
		 * thread polls them.
		 */
		volatile String msg;

		public void onReslut(int code, String msg) {
			// The message is written before the code, since await stops as soon as the code is
			// non-null and then reads the message.
			this.msg = msg;
			this.code = code;
		}
	}

	private static Result await(final Result r) throws Exception {
		// Returning null while the code is unset keeps waitFor polling; the Result itself is
		// returned once the code has been set.
		return waitFor(() -> r.code != null ? r : null);
	}

	@Before
	public void startGame() throws Exception {
		activity = Game.start().get();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	private Result socialLogin(int which) throws Exception {
		Result r = new Result();
		DorriBex.socialLogin(activity, which, new HashMap<String, Object>(), r);
		return await(r);
	}

	@Test
	public void getAndPostReachTheServer() throws Exception {
		Result ok = new Result();
		DorriBex.get("game/v2/get_intr", new HashMap<String, Object>(), ok);
		assertEquals(0, (int) await(ok).code);
		assertTrue(ok.msg, ok.msg.contains("Customer service"));
		Result refused = new Result();
		DorriBex.post("no/such/action", new HashMap<String, Object>(), refused);
		// An unknown action gives code 1, with the server's "no such endpoint" text as the
		// message.
		assertEquals(1, (int) await(refused).code);
		assertTrue(refused.msg, refused.msg.contains("no such endpoint"));
	}

	@Test
	public void qqLoginSignsInAndKeepsTheAccount() throws Exception {
		Result login = socialLogin(UserLoginPlugin.QQ_LOGIN_TYPE);
		assertEquals(login.msg, 0, (int) login.code);
		String userId = new JSONObject(login.msg).getString("user_id");
		assertEquals(userId, DorriBex.getUserId());
		String nickname = DorriBex.getUserNickName();
		// The signed-in nickname must also appear in the saved account list.
		assertTrue(DorriBex.getAccountList().contains(nickname));
		Result same = new Result();
		// The code is read without await, so checkGameUid is expected to answer before it returns:
		// 0 for the signed-in id, 1 for any other.
		DorriBex.checkGameUid(userId, same);
		assertEquals(0, (int) same.code);
		Result other = new Result();
		DorriBex.checkGameUid(userId + "0", other);
		assertEquals(1, (int) other.code);

		Result logout = new Result();
		DorriBex.ledouAccountNoUiLogout(logout);
		assertEquals(0, (int) await(logout).code);
		// After logout the nickname reads as an empty string, not null.
		assertEquals("", DorriBex.getUserNickName());
	}

	private static Result post(String action, Object... kv) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The arguments alternate key and value; for example ("login", "username", n, "type", 2)
		// gives {username=n, type=2}. An odd count throws on the last kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
		Result r = new Result();
		DorriBex.post(action, params, r);
		return await(r);
	}

	@Test
	public void registerThenLoginByPasswordAndQuickly() throws Exception {
		String name = "u" + System.nanoTime();
		Result reg = post("register", "username", name, "password", "pw1", "type", "1");
		assertEquals(reg.msg, 0, (int) reg.code);
		String userId = new JSONObject(reg.msg).getString("user_id");
		// Type 2 takes a password, so a wrong one gives code 1.
		assertEquals(1, (int) post("login", "username", name, "password", "bad", "type", 2).code);
		Result login = post("login", "username", name, "password", "pw1", "type", 2);
		assertEquals(userId, new JSONObject(login.msg).getString("user_id"));
		// Type 3 sends only the name and must return the same user id; a name never registered
		// gives code 1.
		Result quick = post("login", "username", name, "type", 3);
		assertEquals(userId, new JSONObject(quick.msg).getString("user_id"));
		assertEquals(1, (int) post("login", "username", name + "x", "type", 3).code);
	}

	@Test
	public void sinaLoginSignsIn() throws Exception {
		Result login = socialLogin(2);
		assertEquals(login.msg, 0, (int) login.code);
		assertTrue(login.msg, new JSONObject(login.msg).getString("open_id").length() > 0);
	}

	/** The game's logout (SDKImp.sdkLoginOut), to its end. */
	private void gameLogout() throws Exception {
		GLThread.command(activity.getSDKImp(), "logout");
		// Settling waits for the logout's work on every thread, so the next call sees its full
		// effect.
		Game.settle();
	}

	@Test
	public void gameLogoutEndsTheSocialSession() throws Exception {
		// The first logout clears any session left from earlier, so the info call below reflects
		// only the WeChat login.
		gameLogout();
		assertEquals(0, (int) socialLogin(UserLoginPlugin.WEIXIN_LOGIN_TYPE).code);
		Result before = new Result();
		Skynet.getQQWXUserInfo(before);
		assertTrue(await(before).msg, before.code == 0 && before.msg.contains("nickname"));
		gameLogout();
		Result after = new Result();
		Skynet.getQQWXUserInfo(after);
		assertEquals(1, (int) await(after).code);
	}

	@Test
	public void verifyCodeIsAPicture() throws Exception {
		final Object[] got = new Object[2];
		Skynet.getVerifyCode((res, object) -> {
			got[0] = res;
			got[1] = object;
		});
		waitFor(() -> got[0] != null);
		assertEquals(0, got[0]);
		// The answer code is 0 and the payload is a decoded Bitmap, not raw bytes.
		assertTrue(got[1] instanceof Bitmap);
	}
}
