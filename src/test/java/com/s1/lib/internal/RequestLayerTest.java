/*
 * Tests the SDK's request layer directly, without starting the game. setUp resets the singletons
 * and builds SkynetCache on this test's application, then the tests send requests to GameServer.
 * The requests go through UserRequest with a callback, synchronously through
 * RequestExecutor.request, or through a RequestBuilder with a retry policy. tearDown settles the
 * threads and restores the configuration and the cached token, because the layer's state outlives
 * each test.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.impl.UserRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.request.RetryInterface;
import com.zx.lib.Game;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestLayerTest {

	@Before
	public void setUp() throws Exception {
		Game.reset();
		// SkynetCache was cleared by reset, so this call creates it against the current
		// application before any request reads the token.
		SkynetCache.get(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		// checkConfig(null) reloads the base URLs, undoing the backup switch made by the address
		// test.
		SkynetConfig.checkConfig(null);
		SkynetCache.get().put("access_token", null);
	}

	/** Waits for a callback, which the layer delivers on the main looper. */
	private static Object await(final Object[] got) throws Exception {
		return Game.waitFor(() -> got[0]);
	}

	private static RequestCallback into(final Object[] got) {
		// Success and failure land in the same slot, so callers cast to the type they expect.
		return new RequestCallback() {
			@Override
			public void onSuccess(Object object) {
				got[0] = object;
			}

			@Override
			public void onFail(ServerError error) {
				got[0] = error;
			}
		};
	}

	@Test
	public void goodRequestComesBackAsBean() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", "layer_user" + System.nanoTime());
		params.put("password", "secret1");
		// This call is synchronous; its answer is read as a Map holding the new account's token
		// key and secret.
		Map<?, ?> token = (Map<?, ?>) RequestExecutor.request("POST", "account/register", params, 69888, Map.class);
		SkynetCache.get().put("access_token", token.get("token_key"));
		SkynetCache.get().put("token_secret", token.get("token_secret"));
		Object[] got = new Object[1];
		UserRequest.getPrivacy(into(got));
		// The account was registered with a password, so has_password must be true.
		assertTrue(((PrivacyInfo) await(got)).has_password);
	}

	@Test
	public void refusedRequestComesBackAsServerError() throws Exception {
		SkynetCache.get().put("access_token", "not-issued");
		Object[] got = new Object[1];
		UserRequest.getPrivacy(into(got));
		ServerError error = (ServerError) await(got);
		// A token the server never issued is answered with code 401, and the error's toString is
		// the server's message.
		assertEquals(401, error.err_code);
		assertEquals("token invalid or expired", error.toString());
	}

	@Test
	public void retriedRequestEndsWithItsLastAnswerUnread() throws Exception {
		int[] attempts = new int[1];
		BaseResponse last = new RequestExecutor.RequestBuilder().setUrl(RequestExecutor.RequestBuilder.wrapUrl("no/such", 0))
				.setRetryInterface(new RetryInterface() {
					public int retryTimes() {
						// Two retries after the first try, with needRetry always true, give three
						// calls; needRetry is checked after each response.
						return 2;
					}

					public boolean needRetry(BaseResponse response) {
						attempts[0]++;
						return true;
					}
				}).build().makeRequest(RequestExecutor.getHttpClient());
		assertEquals(3, attempts[0]);
		// The last response is still unread after the retries, so it can be parsed here, and it
		// carries the server's refusal.
		assertTrue(new ResponseWrapper(last).asObject(Map.class).toString().startsWith("no such endpoint"));
	}

	@Test
	public void addressCheckSwitchesBaseUrls() throws Exception {
		// An IO error makes the switch return true and point the feed URL at the backup base.
		assertTrue(RequestConfig.switchCDNByNetwork(RuntimeEnvironment.getApplication(), ResponseWrapper.IO_ERROR));
		assertTrue(SkynetConfig.SKYNET_FEED_URL.endsWith("/backup/"));
		// The init request must still succeed against the switched base URL.
		assertTrue(RequestExecutor.request("POST", "app/init", null, 4352, InitConfig.class) instanceof InitConfig);
	}
}
