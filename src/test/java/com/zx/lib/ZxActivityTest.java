/*
 * Under Robolectric, checks that Game.start records an init notification carrying the expected
 * text, SDK_ERROR_INIT and 0; Game.settle runs after each test.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZxActivityTest {
	@After
	public void end() throws Exception {
		Game.settle();
	}

	@Test
	public void startingTheGameInitializesTheSdk() throws Exception {
		Game.start();
		// The expected note is the call's name followed by its three arguments, comma-separated in
		// parentheses.
		assertEquals("nativeonInitSDKNotify(初始化成功, " + SDKErrorCode.SDK_ERROR_INIT + ", 0)", Game.note("nativeonInitSDKNotify"));
	}
}
