package com.zx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
			if (line.startsWith("tap ") || line.startsWith("type ") || line.trim().equals("clear")) {
				person(line.trim().split(" ")[0], line.substring(line.indexOf(' ') + 1));
			} else if (line.startsWith("certify ")) {
				certify(line.split("\\s+"));
			} else if (line.trim().length() == 0 || !GLThread.command(activity.getSDKImp(), line)) {
				continue;
			}
			idle();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				// the screens the game starts (Robolectric opens none by itself)
				if (i.getComponent() != null) {
					Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
					idle();
				}
			}
			screen();
		}
	}

	/**
	 * What a person does on the top screen: "tap TEXT" clicks the button or list item showing that
	 * text, "type TEXT" fills the first empty text field, "clear" empties them all.
	 */
	private static void person(String what, String text) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View top = windows.get(windows.size() - 1);
		if (what.equals("clear")) {
			Game.find(top, x -> { if (x instanceof EditText) ((EditText) x).setText(""); return false; });
			return;
		}
		View v = Game.find(top, x -> x.isShown() && (what.equals("tap") ? x instanceof TextView && (x.isClickable() || item(x) != null) && text.contentEquals(((TextView) x).getText())
				: x instanceof EditText && ((EditText) x).getText().length() == 0));
		if (v == null) {
			System.out.println("not on the screen: " + text);
		} else if (what.equals("tap") && !v.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) item(v).getParent();
			int position = list.getPositionForView(item(v));
			list.performItemClick(item(v), position, list.getItemIdAtPosition(position));
		} else if (what.equals("tap")) {
			v.performClick();
		} else {
			((EditText) v).setText(text);
		}
	}

	/** The list item that v lies in, or null. */
	private static View item(View v) {
		for (; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) return v;
		}
		return null;
	}

	/**
	 * "certify NAME IDCARD": what the real-name web page does when a person fills and confirms it
	 * (Robolectric runs no page script): its form hands both to the SDK's "android" bridge, and
	 * confirms once the SDK has answered.
	 */
	private static void certify(String[] w) throws Exception {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View page = Game.find(windows.get(windows.size() - 1), x -> x instanceof WebView);
		if (page == null) {
			System.out.println("no web page on the screen");
			return;
		}
		Object bridge = shadowOf((WebView) page).getJavascriptInterface("android");
		bridge.getClass().getMethod("getCertification", String.class, String.class).invoke(bridge, w[1], w[2]);
		idle();
		bridge.getClass().getMethod("eventTypeSuccess").invoke(bridge);
	}

	/** Toasts shown so far. */
	private static int toasts;

	/** Prints the newest toast, if one came, and the texts the top screen shows. */
	private static void screen() {
		if (ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		toasts = ShadowToast.shownToastCount();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		List<String> texts = new ArrayList<String>();
		Game.find(windows.get(windows.size() - 1), x -> {
			if (x.isShown() && x instanceof TextView && ((TextView) x).getText().length() > 0) texts.add(((TextView) x).getText().toString());
			return false;
		});
		System.out.println("screen: " + texts);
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
