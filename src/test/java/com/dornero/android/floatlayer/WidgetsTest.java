package com.dornero.android.floatlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dornero.android.Skynet;
import com.dornero.android.floatlayer.ui.CustomServiceDragView;
import com.dornero.android.notice.NoticeDialog;
import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.ui.UserSettingActivity;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.zx.lib.ZxActivity;
import com.zx.lib.ZxSDKHelper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import local.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Float button, customer service and notices, from the game's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private ZxActivity game;
	private ZxSDKHelper.ZxSDKImp sdk;

	@Before
	public void startGame() throws Exception {
		GameServer.start();
		game = Robolectric.buildActivity(ZxActivity.class).setup().get();
		sdk = game.getSDKImp();
	}

	@Test
	public void floatButtonFollowsTheGamesShowAndHide() throws Exception {
		sdk.sdkHideSprite();
		waitFor(() -> floatButton() == null);
		sdk.sdkShowSprite();
		assertTrue(waitFor(() -> floatButton()) instanceof CustomServiceDragView);
		sdk.sdkHideSprite();
		waitFor(() -> floatButton() == null);
	}

	@Test
	public void tappingTheButtonLoggedInOpensCustomerService() throws Exception {
		login();
		sdk.sdkShowSprite();
		tapServiceButton(waitFor(() -> floatButton()));
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(UserSettingActivity.class.getName(), started.getComponent().getClassName());
		Activity centre = Robolectric.buildActivity(UserSettingActivity.class, started).setup().get();
		assertTrue(centre.getWindow().getDecorView().findViewById(1576) != null);
	}

	@Test
	public void issueSubmittedInTheCentreIsReadBackAndFollowedUp() throws Exception {
		login();
		Activity centre = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		((ViewGroup) centre.findViewById(1576)).getChildAt(1).performClick();
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(0x628);
		rows.getChildAt(0).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		find(feedback.getWindow().getDecorView(), EditText.class).setText("lost my gold");
		feedback.findViewById(8).performClick();
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));

		Thread.sleep(500);
		rows.getChildAt(2).performClick();
		ListView list = waitFor(() -> {
			ListView l = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
			return l != null && l.getAdapter() != null ? l : null;
		});
		Message first = (Message) list.getAdapter().getItem(1);
		assertEquals("lost my gold", first.content);
		list.performItemClick(null, 1, 0);
		ListView thread = waitFor(() -> {
			ListView l = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
			return l != list && l.getAdapter() != null ? l : null;
		});
		ShadowToast.reset();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("still lost");
		ShadowDialog.getLatestDialog().findViewById(6).performClick();
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()) && thread.getAdapter().getCount() == 2);
		assertEquals("still lost", ((Message) thread.getAdapter().getItem(1)).content);
		assertTrue(((Message) thread.getAdapter().getItem(1)).isFrom);
	}

	@Test
	public void noticeIsShownAfterLoginOncePerDay() throws Exception {
		GameServer.NOTICES.clear();
		GameServer.NOTICES.add(GameServer.map("id", "n1", "title", "t", "content", "<p>server down at 3</p>", "location", 2));
		login();
		Dialog notice = waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog ? ShadowDialog.getLatestDialog() : null);
		notice.dismiss();
		// shown today already: the next login's call shows nothing
		NoticeInterface plugin = (NoticeInterface) PluginManager.getDefault(game).findPlugin("notice");
		assertEquals(PluginResult.Status.OK, call(h -> plugin.showNotice(false, 2, h)).getStatus());
		assertTrue(ShadowDialog.getLatestDialog() == notice);
	}

	// ------------------------------------------------------------------ helpers

	private static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private View floatButton() {
		return game.getWindow().getDecorView().findViewById(999);
	}

	/** The edge arrow expands into the service button, which is then tapped. */
	private static void tapServiceButton(View floatView) {
		floatView.findViewById(204).performClick();
		floatView.findViewById(203).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login() throws Exception {
		Skynet.deviceLogin(game, null, null);
		waitFor(() -> Skynet.isAuthorized());
	}

	private static PluginResult call(Consumer<PluginResultHandler> request) throws Exception {
		PluginResult[] r = new PluginResult[1];
		request.accept(res -> r[0] = res);
		return WidgetsTest.<PluginResult>waitFor(() -> r[0]);
	}

	/** Runs the main looper (its clock too) until the condition gives a value, at most 10 s. */
	@SuppressWarnings("unchecked")
	private static <T> T waitFor(Callable<?> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Object v = condition.call();
			if (v != null && !Boolean.FALSE.equals(v)) return (T) v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
