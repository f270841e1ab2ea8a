package com.zx.lib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import local.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share. The SDK's singletons outlive each test's application, so each test starts
 * the game anew and, at its end, waits for its work on other threads (settle).
 */
public class Game {
	/** A new game start against the server stand-in, done once the game heard the SDK's init. */
	public static ActivityController<ZxActivity> start() throws Exception {
		reset();
		ActivityController<ZxActivity> game = Robolectric.buildActivity(ZxActivity.class).setup();
		waitFor(() -> note("nativeonInitSDKNotify"));
		return game;
	}

	/** The server stand-in runs; the singletons forget the last test's application. */
	public static void reset() throws Exception {
		GameServer.start();
		set(PluginManager.class, null, "sInstance", null);
		set(SkynetCache.class, null, "sInstance", null);
		UserPlugin user = UserPlugin.getInstance();
		set(UserPlugin.class, user, "lastShowTime", 0L); // its 3 s guard against double taps
		set(UserPlugin.class, user, "verifyDialog", null); // made with the last test's activity
		set(UserPlugin.class, user, "resultHandler", null);
		forgetNotes();
	}

	/** Notifications may come on other threads, hence the lock. */
	public static void forgetNotes() {
		synchronized (GLThread.class) {
			GLThread.sNotifications.clear();
		}
	}

	public static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** The first notification the game heard that starts so, or null. */
	public static String note(String prefix) {
		synchronized (GLThread.class) {
			for (String n : GLThread.sNotifications) if (n.startsWith(prefix)) return n;
		}
		return null;
	}

	/** Runs the main looper until the condition gives a value (true, or an object), at most 30 s. */
	public static <T> T waitFor(Callable<?> condition) throws Exception {
		return waitFor(Duration.ZERO, condition);
	}

	/** The same, moving the main looper's clock on by step each time. */
	@SuppressWarnings("unchecked")
	public static <T> T waitFor(Duration step, Callable<?> condition) throws Exception {
		for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Object v = condition.call();
			if (v != null && !Boolean.FALSE.equals(v)) return (T) v;
		}
		synchronized (GLThread.class) {
			throw new AssertionError("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; game heard: " + GLThread.sNotifications);
		}
	}

	/**
	 * Waits until no thread runs the program's code (requests, the SDK's api thread...) and the
	 * main looper has handled what they posted, five looks in a row. For @After, and where a test
	 * must know that a call had all its effects.
	 */
	public static void settle() throws Exception {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) RequestExecutor.getThreadPoolExecutor();
		int[] quiet = new int[1];
		try {
			waitFor(() -> {
				boolean idle = requests.getActiveCount() == 0 && (Skynet.sApiHandler == null || Skynet.sApiHandler.getLooper().getQueue().isIdle())
						&& busy().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
				return (quiet[0] = idle ? quiet[0] + 1 : 0) == 5;
			});
		} catch (AssertionError e) {
			throw new AssertionError("still running: " + busy(), e);
		}
	}

	/** Running threads with a class of the sandbox (Android's, the program's) on their stack. */
	private static List<String> busy() {
		List<String> names = new ArrayList<String>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE) {
				for (StackTraceElement e : stack) {
					if (e.getClassLoaderName() == null && !e.getClassName().matches("(java|javax|jdk|sun|com\\.sun)\\..*")) {
						names.add(t.getName() + " at " + e);
						break;
					}
				}
			}
		});
		return names;
	}

	/** The first view below v (v too) that is such, or null. */
	public static View find(View v, Predicate<View> which) {
		if (which.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), which);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks the first shown view of the dialog with that text. */
	public static void click(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()) && x.isShown());
		assertNotNull(text, v);
		v.performClick();
	}
}
