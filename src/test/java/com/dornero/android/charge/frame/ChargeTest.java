package com.dornero.android.charge.frame;

import static com.zx.lib.Game.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dornero.android.Skynet;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The charge plugin's jobs, from the game's start, against the billing SDK stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	private ZxActivity activity;
	private final List<String> got = new ArrayList<String>();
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

	private static AlertDialog click(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		settle();
		return dialog;
	}

	@Test
	public void gameChargeCreatesAnOrderThenFinishesUnpaid() throws Exception {
		activity.getSDKImp().sdkCharge("o1", "server1", "intro", 60, "");
		settle();
		assertTrue(((ChargePlugin) PluginManager.getDefault(null).findPlugin("charge")).getCharegeOnce());
		AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
		activity.getSDKImp().sdkCharge("o2", "server1", "intro", 60, "");
		settle();
		assertEquals("charge once: no second page", page, ShadowDialog.getLatestDialog());

		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(page.isShowing());
		assertTrue(ShadowLog.getLogsForTag("ledou").stream().anyMatch(l -> l.msg.startsWith("onOrderCreated:")));
		assertTrue(GLThread.sNotifications.toString(), GLThread.sNotifications
				.contains("nativeonChargeNotify(退出支付, " + SDKErrorCode.SDK_ERROR_CHARGE_OVER + ", 0)"));
	}

	@Test
	public void purchaseCreatesAnUnpaidOrderForTheProduct() throws Exception {
		Skynet.purchaseProduct("gem", 6f, "Gem", "extra1", "server1", record);
		settle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[extra1,server1,true, finished]", got.toString());
		assertFalse(Skynet.isProductPurchased("gem"));
	}

	@Test
	public void chargePageWithoutAmountMakesNoOrderWhenNoneIsEntered() throws Exception {
		Skynet.showChargePage("extra1", "server1", "Gold", record);
		settle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[finished]", got.toString());
	}

	@Test
	public void gameExitQuitsWithoutDialog() throws Exception {
		activity.getSDKImp().sdkExit();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void billingExitDialogConfirmsOrCancels() throws Exception {
		Field field = ConfigLoader.class.getDeclaredField("mConfig");
		field.setAccessible(true);
		Properties config = (Properties) field.get(ConfigLoader.getInstance(activity));
		config.setProperty("payment_exit", "1");
		final List<String> exits = new ArrayList<String>();
		Skynet.ExitCallback cb = new Skynet.ExitCallback() {
			public void onExitConfirmed() {
				exits.add("confirmed");
			}

			public void onExitCanceled() {
				exits.add("canceled");
			}
		};
		AlertDialog last;
		try {
			Skynet.exit(activity, cb);
			settle();
			click(DialogInterface.BUTTON_NEGATIVE);
			Skynet.exit(activity, cb);
			settle();
			last = click(DialogInterface.BUTTON_POSITIVE);
		} finally {
			config.setProperty("payment_exit", "");
		}
		assertEquals("[canceled, confirmed]", exits.toString());
		Skynet.exit(activity, cb);
		settle();
		assertEquals("no dialog without payment_exit", last, ShadowDialog.getLatestDialog());
	}
}
