package com.zx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.GameServer;
import local.tracker.TrackerCollector;

/**
 * Starts the game in Robolectric (the server and tracker stand-ins, GameApplication, ZxActivity,
 * SDK init), then makes the game's SDK calls that standard input names, one per line (see
 * GLThread.command). Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(GameStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		GameServer.start();
		new TrackerCollector().start(RuntimeEnvironment.getApplication());
		ZxActivity activity = Robolectric.buildActivity(ZxActivity.class).setup().get();
		idle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().length() > 0 && GLThread.command(activity.getSDKImp(), line)) {
				idle();
			}
		}
	}

	/**
	 * Runs the main looper for three seconds of the game's clock (the SDK's delayed steps, such as
	 * the auto login after 2 s, included), so that answers from other threads are handled too.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
