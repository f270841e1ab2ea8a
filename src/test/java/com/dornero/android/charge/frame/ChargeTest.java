/*
 * Robolectric tests of the charge plugin, started from the game. They cover a game charge that
 * shows one page at a time and goes through the coin dialog to the Payeco method, a product
 * purchase with its order callback, a method without a plugin, a charge page with no amount
 * entered, and both exit paths. Each step is followed by settle, so dialogs and callbacks have run
 * before the latest dialog is read.
 */
package com.dornero.android.charge.frame;

import static com.zx.lib.Game.find;
import static com.zx.lib.Game.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.s1.lib.internal.ConfigLoader;
import com.s1.lib.plugin.PluginManager;
import com.zx.lib.GLThread;
import com.zx.lib.Game;
import com.zx.lib.SDKErrorCode;
import com.zx.lib.ZxActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The charge plugin's jobs, from the game's start, against the billing SDK stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	private ZxActivity activity;
	private final List<String> got = new ArrayList<String>();
	/**
	 * Records onOrderCreated as "extraInfo,serverId,true" when an order id is present, and
	 * "finished" when the page closes. Each test can then compare the whole sequence as one
	 * string.
	 */
	private final Skynet.ChargeCallback record = new Skynet.ChargeCallback() {
		public void onOrderCreated(String extraInfo, String serverId, String orderId) {
			got.add(extraInfo + "," + serverId + "," + !orderId.isEmpty());
		}

		public void onChargePageFinished() {
			got.add("finished");
		}
	};

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
	}

	@After
	public void end() throws Exception {
		settle();
	}

	/**
	 * Clicks a button on the latest dialog, settles, and returns that dialog, so a caller can
	 * check afterwards that no newer dialog appeared.
	 */
	private static AlertDialog click(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		settle();
		return dialog;
	}

	@Test
	public void gameChargePaysTheShortfallThroughPayecoUnpaid() throws Exception {
		activity.getSDKImp().sdkCharge("o1", "server1", "intro", 60, "");
		settle();
		// After the first charge the plugin's getCharegeOnce flag is true. A second sdkCharge at
		// that point must leave the same dialog on top.
		assertTrue(((ChargePlugin) PluginManager.getDefault(null).findPlugin("charge")).getCharegeOnce());
		AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
		activity.getSDKImp().sdkCharge("o2", "server1", "intro", 60, "");
		settle();
		assertEquals("charge once: no second page", page, ShadowDialog.getLatestDialog());

		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowLog.getLogsForTag("ledou").stream().anyMatch(l -> l.msg.startsWith("onOrderCreated:")));
		View coins = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(coins, v -> shows(v, "乐逗币支付")));
		// shows compares the whole text, so each line must be an exact TextView somewhere in the
		// coin dialog's view tree.
		assertNotNull(find(coins, v -> shows(v, "余额不足,还需充值：6.00元")));
		View payeco = find(coins, v -> shows(v, "易联支付"));
		GridView methods = (GridView) find(coins, v -> v instanceof GridView);
		// The Payeco row is chosen through the GridView's item click, as a tap would choose it.
		// The charge page stays open until the started loading activity is created.
		methods.performItemClick(payeco, methods.getPositionForView(payeco), 0);
		assertTrue(page.isShowing());
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, shadowOf(activity).getNextStartedActivity()).create();
		settle();
		assertFalse(page.isShowing());
		// Creating the loading activity ends the charge: the page closes, and the engine gets
		// nativeonChargeNotify with SDK_ERROR_CHARGE_OVER and result 0.
		assertTrue(GLThread.sNotifications.toString(), GLThread.sNotifications
				.contains("nativeonChargeNotify(退出支付, " + SDKErrorCode.SDK_ERROR_CHARGE_OVER + ", 0)"));
	}

	private static boolean shows(View v, String text) {
		// contentEquals compares the characters of any CharSequence, so styled or builder text
		// still matches.
		return v instanceof TextView && text.contentEquals(((TextView) v).getText());
	}

	@Test
	public void purchaseCreatesAnUnpaidOrderForTheProduct() throws Exception {
		Skynet.purchaseProduct("gem", 6f, "Gem", "extra1", "server1", record);
		settle();
		click(DialogInterface.BUTTON_POSITIVE);
		View coins = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Backing out of the coin dialog after the order exists must finish the page without
		// paying.
		find(coins, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick(); // the title bar's back
		settle();
		assertEquals("[extra1,server1,true, finished]", got.toString());
		// The order was created but not paid, so the product is not recorded as purchased.
		assertFalse(Skynet.isProductPurchased("gem"));
	}

	@Test
	public void methodWithoutPluginEndsTheChargeAndItsScreen() throws Exception {
		Skynet.purchaseProduct("gem", 6f, "Gem", "extra1", "server1", record);
		settle();
		click(DialogInterface.BUTTON_POSITIVE);
		Dialog coins = ShadowDialog.getLatestDialog();
		View alipay = find(coins.getWindow().getDecorView(), v -> shows(v, "支付宝"));
		GridView methods = (GridView) find(coins.getWindow().getDecorView(), v -> v instanceof GridView);
		// Choosing a method that has no plugin must close the coin dialog and finish the page,
		// after the order was already created.
		methods.performItemClick(alipay, methods.getPositionForView(alipay), 0);
		settle();
		assertFalse(coins.isShowing());
		assertEquals("[extra1,server1,true, finished]", got.toString());
	}

	@Test
	public void chargePageWithoutAmountMakesNoOrderWhenNoneIsEntered() throws Exception {
		Skynet.showChargePage("extra1", "server1", "Gold", record);
		settle();
		// With no amount entered, confirming only finishes the page, and no order entry is
		// recorded.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[finished]", got.toString());
	}

	@Test
	public void gameExitQuitsWithoutDialog() throws Exception {
		activity.getSDKImp().sdkExit();
		settle();
		// sdkExit finishes the activity directly; no dialog has to be clicked.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void billingExitDialogConfirmsOrCancels() throws Exception {
		final List<String> exits = new ArrayList<String>();
		Skynet.ExitCallback cb = new Skynet.ExitCallback() {
			public void onExitConfirmed() {
				exits.add("confirmed");
			}

			public void onExitCanceled() {
				exits.add("canceled");
			}
		};
		Skynet.exit(activity, cb);
		settle();
		click(DialogInterface.BUTTON_NEGATIVE);
		Skynet.exit(activity, cb);
		settle();
		AlertDialog last = click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[canceled, confirmed]", exits.toString());
		// The loaded configuration is reached by reflection so that payment_exit can be cleared
		// for one call. The finally block restores "1", so later exits show the dialog again.
		Field field = ConfigLoader.class.getDeclaredField("mConfig");
		field.setAccessible(true);
		Properties config = (Properties) field.get(ConfigLoader.getInstance(activity));
		config.setProperty("payment_exit", "");
		try {
			Skynet.exit(activity, cb);
			settle();
		} finally {
			config.setProperty("payment_exit", "1");
		}
		// Without payment_exit no exit dialog appears, so the latest dialog is still the one
		// confirmed above.
		assertEquals("no dialog without payment_exit", last, ShadowDialog.getLatestDialog());
	}
}
