/*
 * Stand-in for the maker's billing SDK (com.ixlavik.android.Ixlavik), with only the members that
 * ChargePlugin calls. Its charge page is a real dialog: "Pay" creates an order from the request,
 * reports it and pays it with the player's Ledou coins. The balance (per account, none to start
 * with) does not cover the price, so the payment library's screen (LdbDialogUtil) offers to charge
 * the shortfall through its payment plugins; no payment ever succeeds here (unpaid), and their
 * answer ends the page. Its exit dialog is a real dialog with confirm and cancel.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privebex.android.payment.ldb.LdbDialogUtil;
import com.privebex.android.payment.ldb.LdbPayCallback;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stat.StatReporter;

import java.util.HashMap;

public class Ixlavik {
	private static final String TAG = "Ixlavik";

	public interface ChargeCallback {
		void onOrderCreated(String extraInfo, String serverId, String orderId);

		void onChargePageFinished();
	}

	public interface ExitCallback {
		void onExitConfirmed();

		void onExitCanceled();
	}

	public static abstract class IxlavikInterface {
		public abstract void onSdkInitializeCompleted();
	}

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static Activity sActivity;
	private static IxlavikAccount sAccount;
	private static boolean sChargeOnce;
	private static Dialog sChargePage;
	private static int sOrderCount;
	/** Ledou coins per account: none to start with, and no payment here buys any. */
	private static final HashMap<String, String> sBalances = new HashMap<String, String>();

	public static void onApplicationCreate(Context ctx) {
		Log.d(TAG, "onApplicationCreate " + ctx.getPackageName());
	}

	public static void initialize(Activity activity, IxlavikSettings settings, final IxlavikInterface listener) {
		sActivity = activity;
		Log.d(TAG, "initialize channel=" + settings.channelId);
		sMain.post(new Runnable() {
			public void run() {
				listener.onSdkInitializeCompleted();
			}
		});
	}

	public static void setAccountInfo(Activity activity, IxlavikAccount account) {
		sAccount = account;
		setCurrentActivity(activity);
	}

	public static void setCurrentActivity(Activity activity) {
		if (activity != null) {
			sActivity = activity;
		}
	}

	/** While set, a second charge page is refused as long as one is showing. */
	public static void setCharegeOnce(boolean once) {
		sChargeOnce = once;
	}

	/** A price of 0 or less lets the player enter the amount on the page. */
	public static void showChargePage(float price, String desc, String extraInfo, String serverId, int quantity,
			ChargeCallback cb) {
		showPage(null, price, desc, extraInfo, serverId, quantity, cb);
	}

	public static void purchaseProduct(String productId, float price, String desc, String extraInfo,
			String serverId, int quantity, ChargeCallback cb) {
		showPage(productId, price, desc, extraInfo, serverId, quantity, cb);
	}

	public static void showExit(final Activity activity, final ExitCallback cb) {
		sMain.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage("Exit the game?")
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								cb.onExitConfirmed();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								cb.onExitCanceled();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								cb.onExitCanceled();
							}
						}).show();
			}
		});
	}

	private static void showPage(final String productId, final float price, final String desc,
			final String extraInfo, final String serverId, final int quantity, final ChargeCallback cb) {
		sMain.post(new Runnable() {
			public void run() {
				if (sChargeOnce && sChargePage != null && sChargePage.isShowing()) {
					Log.d(TAG, "a charge page is already showing");
					return;
				}
				final Activity activity = sActivity;
				final EditText amount = new EditText(activity);
				amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				amount.setHint("Amount");
				AlertDialog.Builder page = new AlertDialog.Builder(activity)
						.setTitle(desc != null ? desc : "Charge");
				if (price > 0) {
					page.setMessage(String.format("%.2f x %d", price, quantity));
				} else {
					page.setView(amount);
				}
				final AlertDialog chargePage = page.setPositiveButton("Pay", null).setNegativeButton("Close", null).create();
				sChargePage = chargePage;
				chargePage.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						cb.onChargePageFinished();
					}
				});
				chargePage.show();
				chargePage.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						float money = price;
						if (money <= 0) {
							try {
								money = Float.parseFloat(amount.getText().toString());
							} catch (NumberFormatException e) {
								money = 0;
							}
						}
						if (money <= 0) {
							Toast.makeText(activity, "Enter an amount", Toast.LENGTH_SHORT).show();
							chargePage.dismiss();
							return;
						}
						String orderId = createOrder(productId, money, quantity, serverId);
						cb.onOrderCreated(extraInfo, serverId, orderId);
						payWithCoins(activity, orderId, money * quantity, chargePage);
					}
				});
			}
		});
	}

	/**
	 * Pays the order with the account's Ledou coins: their balance does not cover the price, so
	 * LdbDialogUtil's screen shows the shortfall and the methods to charge it with. Their answer
	 * (never paid here), or the screen's back, ends the charge page.
	 */
	private static void payWithCoins(Activity activity, String orderId, float price, final Dialog page) {
		HashMap<String, Object> payMap = new HashMap<String, Object>();
		payMap.put("id", orderId);
		payMap.put("price", price);
		payMap.put("balance", sBalances.get(sAccount != null ? sAccount.userId : null));
		payMap.put("pay_from", StatReporter.PAY_FROM_DIRECT);
		// The Payeco request of the order, as accepted (RetCode 0000) for the Payeco plugin.
		payMap.put("extra", "{\"RetCode\":\"0000\",\"OrderId\":\"" + orderId + "\"}");
		LdbDialogUtil.createNoMoneyDialog(activity, payMap, new LdbPayCallback() {
			public void onPaySuccess() {
				page.dismiss();
			}

			public void onPayFailed(PluginResult result) {
				Log.d(TAG, "not paid: " + result.getStatus() + " " + result.getMessage());
				page.dismiss();
			}
		}).show();
	}

	/** A WeChat pay answer (WXPayEntryActivity): there is no payment channel, the order stays unpaid. */
	public static void onWechatPayResult(int errCode, String errStr) {
		Log.d(TAG, "wechat pay answer " + errCode + " " + errStr + ": unpaid");
	}

	/** A new order for the request, unpaid. */
	private static synchronized String createOrder(String productId, float money, int quantity, String serverId) {
		String orderId = System.currentTimeMillis() + "" + (++sOrderCount);
		Log.d(TAG, "order " + orderId + " product=" + productId + " money=" + money + " x" + quantity
				+ " server=" + serverId + " user=" + (sAccount != null ? sAccount.userId : null) + " unpaid");
		return orderId;
	}
}
