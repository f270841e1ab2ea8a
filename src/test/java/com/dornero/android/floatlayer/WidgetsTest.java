/*
 * Robolectric tests of the float button, the customer-service centre and notices. Each test starts
 * the game fresh, with the local GameServer's notice list cleared. The float button is the view
 * with id 999 in the game's decor view, and it follows sdkShowSprite and sdkHideSprite. The centre
 * is UserSettingActivity, reached from the button or built directly. Login is a device login
 * awaited on onUserLoggedIn. Asynchronous steps are awaited with the local waitFor, which hands a
 * 100 ms duration and the condition to Game.waitFor.
 */
package com.dornero.android.floatlayer;

import static com.zx.lib.Game.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.floatlayer.ui.CustomServiceDragView;
import com.dornero.android.notice.NoticeDialog;
import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.ui.SkynetWebDialog;
import com.dornero.android.online.service.ui.UserSettingActivity;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.zx.lib.Game;
import com.zx.lib.ZxActivity;
import com.tencent.tmsecurelite.commom.ServiceManager;
import com.tencent.tmsecurelite.optimize.SystemOptimizeService;
import com.zx.lib.ZxSDKHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import local.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Float button, customer service and notices, from the game's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private ZxActivity game;
	private ZxSDKHelper.ZxSDKImp sdk;

	@Before
	public void startGame() throws Exception {
		// Cleared before the game starts, so notices added by an earlier test are not served at
		// login.
		GameServer.NOTICES.clear();
		game = Game.start().get();
		sdk = game.getSDKImp();
	}

	@After
	public void end() throws Exception {
		Game.settle();
	}

	@Test
	public void floatButtonFollowsTheGamesShowAndHide() throws Exception {
		sdk.sdkHideSprite();
		// Hiding must remove the view, not just make it invisible, because the check looks for no
		// view with id 999 at all.
		waitFor(() -> floatButton() == null);
		sdk.sdkShowSprite();
		View shown = waitFor(() -> floatButton());
		assertTrue(shown instanceof CustomServiceDragView);
		// one made from a layout's attributes stands where the configured widget puts the shown one
		ViewGroup made = new CustomServiceDragView(game, Robolectric.buildAttributeSet().build());
		// Compares only the y of the first child's AbsoluteLayout params; x is not checked.
		assertEquals(((AbsoluteLayout.LayoutParams) ((ViewGroup) shown).getChildAt(0).getLayoutParams()).y,
				((AbsoluteLayout.LayoutParams) made.getChildAt(0).getLayoutParams()).y);
		sdk.sdkHideSprite();
		waitFor(() -> floatButton() == null);
		sdk.sdkShowSprite(); // hidden again before the button's delay is up: it stays hidden
		sdk.sdkHideSprite();
		Game.settle();
		// Moving the clock one second forward lets any queued delayed show fire. The button must
		// still be absent afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, floatButton());
	}

	@Test
	public void tappingTheButtonLoggedInOpensCustomerService() throws Exception {
		login();
		sdk.sdkShowSprite();
		// The tap happens while logged in and must start UserSettingActivity. That activity is
		// then built to check that its view 1576 exists.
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
		// the help page (常见问题) shows the server's text
		centre.findViewById(1577).performClick();
		// Waits until the latest dialog is a SkynetWebDialog and then takes its WebView. The data
		// loaded with a base URL must contain the server's help text.
		WebView help = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SkynetWebDialog
				? find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WebView) : null);
		assertTrue(shadowOf(help).getLastLoadDataWithBaseURL().data.contains("Customer service"));
		Thread.sleep(500); // the menu's 0.5 s guard
		((ViewGroup) centre.findViewById(1576)).getChildAt(1).performClick();
		// Rows of the menu dialog's container 0x628. Row 0 leads to a form with a content field
		// and a submit view with id 8. Row 2 leads to a list of earlier messages.
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(0x628);
		rows.getChildAt(0).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		input(feedback, "请输入您反馈的内容").setText("lost my gold");
		feedback.findViewById(8).performClick();
		// Success is judged by the toast alone. The submitted content is checked when it is read
		// back below.
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));

		// Waits out the same 0.5 s menu guard before the second row click.
		Thread.sleep(500);
		rows.getChildAt(2).performClick();
		ListView list = waitFor(() -> {
			ListView l = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
			return l != null && l.getAdapter() != null ? l : null;
		});
		Dialog questions = ShadowDialog.getLatestDialog();
		// The submitted message is the adapter's item at position 1, not 0, and the same position
		// is then clicked to open its thread.
		Message first = (Message) list.getAdapter().getItem(1);
		assertEquals("lost my gold", first.content);
		list.performItemClick(null, 1, 0);
		// The thread is a different ListView in the same dialog. Comparing against list makes the
		// wait last until it has been shown with an adapter.
		ListView thread = waitFor(() -> {
			ListView l = (ListView) find(questions.getWindow().getDecorView(), v -> v instanceof ListView);
			return l != list && l.getAdapter() != null ? l : null;
		});
		// Reset, so the wait below cannot match the toast from the earlier feedback.
		ShadowToast.reset();
		input(questions, "继续追问").setText("still lost");
		questions.findViewById(6).performClick();
		// The follow-up must become the thread's second item, with isFrom true for the message
		// sent here.
		waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()) && thread.getAdapter().getCount() == 2);
		assertEquals("still lost", ((Message) thread.getAdapter().getItem(1)).content);
		assertTrue(((Message) thread.getAdapter().getItem(1)).isFrom);
	}

	@Test
	public void noticeIsShownAfterLoginOncePerDay() throws Exception {
		// Location 2 is the place later passed to showNotice, so this is the notice shown after
		// login.
		GameServer.NOTICES.add(GameServer.map("id", "n1", "title", "t", "content", "<p>server down at 3</p>", "location", 2));
		login();
		waitFor(() -> notices() == 1);
		// Dismissed as a user would close it. The count stays 1 below only if the next calls show
		// no new NoticeDialog.
		ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).forEach(Dialog::dismiss);
		// shown today already: the next login's call shows nothing
		NoticeInterface plugin = (NoticeInterface) PluginManager.getDefault(game).findPlugin("notice");
		PluginResult[] r = new PluginResult[1];
		// The cast gives the lambda its type. The answer must be OK even though nothing new is
		// shown.
		plugin.showNotice(false, 2, (PluginResultHandler) res -> r[0] = res);
		assertEquals(PluginResult.Status.OK, WidgetsTest.<PluginResult>waitFor(() -> r[0]).getStatus());
		assertEquals(1, notices());
		// all notices of a place that has none: told at once, without a dialog
		PluginResult[] all = new PluginResult[1];
		// true asks for all notices of location 3, where none were added. It must still answer OK,
		// and no dialog may appear.
		plugin.showNotice(true, 3, (PluginResultHandler) res -> all[0] = res);
		assertEquals(PluginResult.Status.OK, WidgetsTest.<PluginResult>waitFor(() -> all[0]).getStatus());
		assertEquals(1, notices());
	}

	@Test
	public void speedUpDownloadsTheManagerThenDrivesIt() throws Exception {
		byte[] apk = "phone manager".getBytes();
		// The local GameServer serves these bytes under qqpimsecure.apk, and the download step
		// below fetches and writes them.
		GameServer.offer("qqpimsecure.apk", apk);
		login();
		sdk.sdkShowSprite();
		tapServiceButton(waitFor(() -> floatButton()));
		Activity centre = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// Finds the TextView with the speed-up label and clicks its parent, the whole button.
		View speedUp = (View) find(centre.getWindow().getDecorView(), v -> v instanceof TextView && "加速".contentEquals(((TextView) v)
				.getText())).getParent();
		// no manager: its installer is downloaded (Android's download service played here) and installed
		speedUp.performClick();
		Game.click(waitFor(() -> ShadowDialog.getLatestDialog()), "确定");
		ShadowDownloadManager dm = shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
		// Confirming the dialog starts the download. This wait ends once a receiver for
		// ACTION_DOWNLOAD_COMPLETE is registered.
		waitFor(() -> !shadowOf(game.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
		// The download id is stored in the default preferences under "accelerate"; the 0 default
		// comes back if nothing was stored.
		long id = PreferenceManager.getDefaultSharedPreferences(centre).getLong("accelerate", 0);
		ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
		File target = new File(request.getDestination().getPath());
		target.getParentFile().mkdirs();
		// The shadow download manager fetches nothing itself. The test reads the request's URI and
		// writes the bytes to its destination, then marks the request successful and broadcasts
		// completion.
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.write(target.toPath(), in.readAllBytes());
		}
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		centre.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Intent install = waitFor(() -> shadowOf(game).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must carry the package-archive type and the manager's URI for the
		// finished download.
		assertEquals(((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id), install.getData());
		// the manager installed: its optimize service is bound and does the speed-up
		PackageInfo manager = new PackageInfo();
		manager.packageName = ServiceManager.PACKAGE;
		// A package with ServiceManager's name is installed at versionCode 225. Binding
		// ServiceManager's intent 0 then yields a SystemOptimizeService.
		manager.versionCode = 225;
		shadowOf(centre.getPackageManager()).installPackage(manager);
		shadowOf(centre.getApplication()).setComponentNameAndServiceForBindServiceForIntent(ServiceManager.getIntent(0),
				new ComponentName(ServiceManager.PACKAGE, "optimize"), new SystemOptimizeService(centre));
		Thread.sleep(1100); // the button's 1 s guard
		speedUp.performClick();
		// Either toast pattern is accepted as the end of the speed-up.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("加速完成.*|手机已是最佳状态.*"));
	}

	// ------------------------------------------------------------------ helpers

	private static EditText input(Dialog d, String hint) {
		// Finds the first EditText anywhere in the dialog's window whose hint equals the given
		// text.
		return (EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText && hint.equals(((EditText) v).getHint()));
	}

	private static long notices() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).count();
	}

	private View floatButton() {
		// Null means no view with id 999 is attached to the game's window.
		return game.getWindow().getDecorView().findViewById(999);
	}

	/** The edge arrow expands into the service button, which is then tapped. */
	private static void tapServiceButton(View floatView) {
		// View 203 is clicked only after view 204, and idle then runs the main-looper work queued
		// by the two clicks.
		floatView.findViewById(204).performClick();
		floatView.findViewById(203).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login() throws Exception {
		// A one-element array lets the anonymous listener set the flag that the wait reads.
		boolean[] in = new boolean[1];
		Skynet.deviceLogin(game, null, new Skynet.LoginListener() {
			public void onUserLoggedIn(android.os.Bundle extras) { in[0] = true; }
			public void onCallBack(int type) { }
		});
		waitFor(() -> in[0]);
	}

	/** Runs the main looper, its clock too, until the condition gives a value. */
	private static <T> T waitFor(Callable<?> condition) throws Exception {
		return Game.waitFor(Duration.ofMillis(100), condition);
	}
}
