package com.zx.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZxActivityTest {
	@Test
	public void startingTheGameInitializesTheSdk() throws InterruptedException {
		String init = "nativeonInitSDKNotify(初始化成功, " + SDKErrorCode.SDK_ERROR_INIT + ", 0)";
		Robolectric.buildActivity(ZxActivity.class).setup();
		for (int i = 0; i < 100 && !GLThread.sNotifications.contains(init); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(GLThread.sNotifications.toString(), GLThread.sNotifications.contains(init));
	}
}
