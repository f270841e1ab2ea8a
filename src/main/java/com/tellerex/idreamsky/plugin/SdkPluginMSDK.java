/*
 * Connects a host plugin framework to WGPlatform for login and to UnipayPlugAPI for payment in an
 * Android game. init sets up both from a params map and registers platformObserver, and the
 * Activity lifecycle methods pass their events on to WGPlatform. Caller handlers are kept in
 * static fields and in the callbacks map under "login", "logout" or "pay". initQQPayParameters or
 * initWeChatParameters fills the account fields, which startPay then copies into each payment
 * request. pay turns a float amount into a whole number using payRate, and error results and
 * toasts are posted to the main thread through mainHandler.
 */
package com.tellerex.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.ContextUtil;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.request.UnipayGameRequest;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPluginMSDK implements ProguardMethod {

	public static final int PLUGIN_CODE = 293;

	private static final String TENCENT_USER_KEY = "tencent_user";

	private SharedPreferences prefs;
	public final static String MSDK_HANDLER_KEY = "msdk_handler";
	public final static String ORDER_ID_KEY = "orderId";
	public final static String PAY_RESULT_HANDLER_KEY = "payPluginResultHandler";
	/**
	 * Replaced on every pay call, even one that is later rejected, and shared by all instances
	 * because it is static.
	 */
	private static PluginResultHandler payResultHandler;

	/**
	 * Set from QQ_APP_ID in init and copied into every payment request; it stays null until init
	 * runs.
	 */
	private static String offerId;

	private String qqAppId = "";
	private String payEnv;
	private String logEnable;
	private String openKey = "", openId = "", payToken = "";
	
	private long lastUpdateTime;
	private boolean active;

	/**
	 * Start as empty strings, so startPay sends "" for any field that neither parameter
	 * initializer has filled.
	 */
	private String userId = "", userKey = "", sessionId = "", sessionType = "",
			zoneId = "", pf = "", pfKey = "", acctType = "";
	
	
	static String LOG_TAG = "SdkPluginMSDK";
	/**
	 * Defaults to 10 until init replaces it with MSDK_PAY_RATE; pay rejects any value of 0 or
	 * below.
	 */
	private static volatile int payRate = 10;

	static int ERROR_CODE = -100;

	private static UnipayPlugAPI unipayApi = null;

	/**
	 * A put replaces the earlier handler for the same key, so only the latest login, logout or pay
	 * handler is kept.
	 */
	static HashMap<String,PluginResultHandler> callbacks = new HashMap<String,PluginResultHandler>();
	
	WGPlatformObserver platformObserver;
	
	/**
	 * Each helper gets this instance; mainHandler is bound to the main looper, so tasks posted to
	 * it run on the UI thread whichever thread posts them.
	 */
	public SdkPluginMSDK() {
		mainHandler = new MainThreadHandler(this, Looper.getMainLooper());
		payCallback = new PayCallback(this);
		platformObserver = new PlatformObserver(this);
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param params
	 */
	public void init(Activity activity, Map<String, Object> params) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d("demo.dev", "init反射成功");
		}
		// Each value is cast to String, so a non-String entry fails here with ClassCastException.
		String qq_appid = (String) params.get("QQ_APP_ID");
		String qq_appkey = (String) params.get("QQ_APP_KEY");
		String wechat_appid = (String) params.get("WECHAT_APP_ID");
		String wechat_appkey = (String) params.get("WECHAT_APP_KEY");
		String rate = (String) params.get("MSDK_PAY_RATE");
		String msdkKey = (String) params.get("MSDK_KEY");

	
			int or = getConfiguration(activity);
			SdkPluginMSDK.offerId = qq_appid;
			this.qqAppId = qq_appid;
			// Integer.valueOf throws if MSDK_PAY_RATE is missing or not numeric; offerId and
			// qqAppId are already set by then, but no platform setup has happened.
			SdkPluginMSDK.payRate = Integer.valueOf(rate);
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "or:" + or + " qq_appid/qq_appkey/wechat_appid/wechat_appkey/rate"+ qq_appid + "/" + qq_appkey + "/" + wechat_appid + "/"+ wechat_appkey+ "/"+SdkPluginMSDK.payRate);
			}
			// For a duplicate game activity init returns before WGPlatform.Initialized, so the
			// observer and unipayApi are not set up; onCreate finishes such an activity.
			if (WGPlatform.IsDifferentActivity(activity)) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
				}
				return;
			}

			MsdkBaseInfo msdkInfo = new MsdkBaseInfo();
			msdkInfo.qqAppId = qq_appid;
			msdkInfo.qqAppKey = qq_appkey;
			msdkInfo.wxAppId = wechat_appid;
			msdkInfo.msdkKey = msdkKey;
			
			// The payment offer id reuses the QQ app id, as offerId does above.
			msdkInfo.offerId = qq_appid;
			msdkInfo.appVersionName = "2.8.1a";
			msdkInfo.appVersionCode = 280;

			WGPlatform.Initialized(activity, msdkInfo);

			// 设置授权权限
			WGPlatform.WGSetPermission(16777215);

			// 设置平台观察者
			WGPlatform.WGSetObserver(platformObserver);

			// 初始化unipay
			unipayApi = new UnipayPlugAPI(activity);
			// A value of the wrong type is swallowed here and the field keeps its old value, which
			// is null on the first init.
			try{
				payEnv = (String)params.get("MSDK_PAY_ENV");
			}catch(Exception e)
			{}
			try{
				logEnable = (String)params.get("MSDK_LOG_ENABLE");
			}catch(Exception e)
			{}
			// Any non-empty value other than "false" turns logging on.
			if (!TextUtils.isEmpty(logEnable) && !"false".equalsIgnoreCase(logEnable))
				unipayApi.setLogEnable(true);
			// A non-empty env other than release also points the pay tools at the test URLs.
			if (!TextUtils.isEmpty(payEnv)) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d("demo", payEnv);
				}
				unipayApi.setEnv(payEnv); // 设置模拟环境
				if (!"release".equals(payEnv)) {
					UnipayPlugTools tools = new UnipayPlugTools(activity);
					tools.setUrlForTest();
				}
			}
			if (SkynetConfig.DEBUG_VERSION) {
				Log.e(LOG_TAG, "微信QQ初始化成功");
			}
	}
	
	
	
	/**
	 * Saves the handler under "login" and starts a login from locally stored info; no result is
	 * delivered from this method.
	 */
	public void showLoginView(Activity context, PluginResultHandler cb) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "微信QQ登录反射成功");
		}
		callbacks.put("login",cb);

				// 本地登录
			WGPlatform.WGLoginWithLocalInfo();
	}
	
	/**
	 * 平台登录
	 */
	public void loginWithPlatform() {
		// Logs out first, then logs in again only when the cached LoginType is "qqlogin" or
		// "wechatlogin"; any other value, or null, leaves the user logged out.
		WGPlatform.WGLogout();
		loginType = (String) SkynetCache.get().get("LoginType");
		if ("qqlogin".equals(loginType)) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "login LoginType:"+loginType);
			}
			// QQ登录
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		} else if ("wechatlogin".equals(loginType)) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "login LoginType:"+loginType);
			}
			// 微信登录
			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		}
		return;
	}

	/**
	 * QQ自登陆接口
	 * 
	 * @param context
	 */
	public void qqlogin(Activity context, PluginResultHandler cb) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "qqlogin");
		}
		// The parameter is already typed Activity, so only null reaches the exception branch.
		if (context instanceof Activity) {
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		} else {
			throw new RuntimeException("上下文类型必须为activity");
		}
	}

	/**
	 * 微信登录接口
	 * 
	 * @param context
	 */
	public void wechatLogin(Activity context, PluginResultHandler cb) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "wechatLogin");
		}
	
	
	}

	/**
	 * 退出登录
	 * 
	 * @param activity
	 */
	public void logout(Context activity, PluginResultHandler ph) {
		// Reports OK as soon as WGLogout returns, without waiting for any platform event.
		if (ph != null)
			callbacks.put("logout",ph);
		WGPlatform.WGLogout();
		if (ph != null)
			ph.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		return;
	}

	/**
	 * 腾讯QQ充值
	 * 
	 * @param context
	 */
	public void pay(Context context, Map<String, Object> params,
			PluginResultHandler cb) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;

			// Both statics are stored before validation, so a rejected request still replaces the
			// previous ones.
			payParams = params;
			payResultHandler = cb;
			// 设置充值金额
			Float money = (Float) params.get("wapMoney");
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "startPay()->money:" + money);
			}
			if (activity == null) {
				new RuntimeException("Activity 不可为空!");
			} else if (!ContextUtil.isServerReachable(activity)) {
				makeToast("NETWORK_ERROR");
				onPayCallBackError(cb);
			} else if (money < 0f) {
				makeToast("请输入合法的金钱数值!");
				onPayCallBackError(cb);
			} else if (payRate <= 0) {
				makeToast("请配置合法的兑换比例！");
				onPayCallBackError(cb);
				if (SkynetConfig.DEBUG_VERSION) {
					Log.e(LOG_TAG, "在SkynetConfi中,请配置合法的兑换比例！");
				}
			} else {
				// Converting through the string keeps the decimal the float prints, so 0.1f
				// becomes 0.1 rather than 0.10000000149011612. With rate 10, 0.1 gives "1" and 6.0
				// gives "60". Grouping is off so 1000 stays "1000", and the result is rounded to a
				// whole number.
				Double moneyf = Double.valueOf(String.valueOf(money)) ;
				// With no fraction digits the formatter rounds half-even, so 0.25 at rate 10 gives
				// 2.5 and formats as "2".
				NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
				numberFormat.setMinimumFractionDigits(0); // 小数点后0位
				numberFormat.setMaximumFractionDigits(0);
				numberFormat.setGroupingUsed(false);
				startPay(activity, String.valueOf(numberFormat.format(moneyf * payRate)), cb);
			}
		} else {
			throw new RuntimeException("上下文类型必须为activity");
		}

		return;
	}
	
	static Map<String,Object> payParams;

	/**
	 * Re-read from SkynetCache by loginWithPlatform and queryMyInfo before each use.
	 */
	private volatile String loginType;
	private final String qqLoginType = "qqlogin";
	private final String wechatLoginType = "wechatlogin";
	static PluginResultHandler queryInfoCallback;
	Handler mainHandler;

	/**
	 * A duplicate activity is finished at once. Otherwise the launch intent goes to handleCallback
	 * unless wakeUpFromHall reports a launch from the hall.
	 */
	public void onCreate(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onCreate");
		}
		if (WGPlatform.IsDifferentActivity(context)) {
			Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			context.finish();
			return;
		}
		if (WGPlatform.wakeUpFromHall(context.getIntent())) {
			Logger.d("LoginPlatform is Hall");
		} else {
			Logger.d("LoginPlatform is not Hall");
			WGPlatform.handleCallback(context.getIntent());
		}
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onActivityResult");
		}
		WGPlatform.onActivityResult(requestCode, responseCode, intent);
		return;
	}

	/**
	 * Splits the intent the same way as onCreate, and also logs it.
	 */
	public void onNewIntent(Intent intent) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onNewIntent");
		}
		if (WGPlatform.wakeUpFromHall(intent)) {
			Logger.d("LoginPlatform is Hall");
			Logger.d(intent);
		} else {
			Logger.d("LoginPlatform is not Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		}
		return;
	}

	public void onStart(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onStart");
		}
		return;
	}

	public void onRestart(Context context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onRestart");
		}
		WGPlatform.onRestart();
		return;
	}

	public void onResume(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onResume");
		}
		WGPlatform.onResume();
		return;
	}

	public void onPause(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onPause");
		}
		WGPlatform.onPause();
		return;
	}

	public void onStop(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onStop");
		}
		WGPlatform.onStop();
		return;
	}

	public void onDestroy(Activity context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "onDestroy");
		}
		WGPlatform.onDestory(context);
		return;
	}

	/**
	 * Created in the constructor and passed to every LaunchPay call.
	 */
	private IUnipayServiceCallBackPro.Stub payCallback;

	/**
	 * 开始请求腾讯的充值账单
	 * 
	 * @param activity
	 * @param money
	 * @param cb
	 */
	private void startPay(Activity activity, String money, PluginResultHandler cb) {
		// Stores the handler under "pay", sends the app icon as PNG bytes in resData, and fills
		// the request from the account fields set at login. Any exception from the icon lookup,
		// the encoding or LaunchPay is caught and reported as an error result.
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "startPay -- price:" + money);
		}
		
		callbacks.put("pay", cb);
		try {
			Drawable d = activity.getPackageManager().getApplicationIcon(activity.getPackageName());
			byte[] buffers = drawable2byte(d);
			UnipayGameRequest request = new UnipayGameRequest();
			request.offerId = SdkPluginMSDK.offerId;
			request.openId = this.userId;
			request.openKey = this.userKey;
			request.sessionId = this.sessionId;
			request.sessionType = this.sessionType;
			request.zoneId = this.zoneId;
			request.pf = this.pf;
			request.pfKey = this.pfKey;
			request.acctType = this.acctType;
			request.resData = buffers;
			request.isCanChange = false;
			request.saveValue = money;
			Log.i("TencentPay","userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType===="+ userId+","+ "***"+","+ sessionId+","+ sessionType+","+ zoneId+","+ pf+","+ "***"+","+ acctType);
			unipayApi.LaunchPay(request, payCallback);
		} catch (Exception e) {
			e.printStackTrace();
			onPayCallBackError(cb);
		}
	}

	/**
	 * Renders the drawable at its own size and encodes the result as PNG.
	 */
	private byte[] drawable2byte(Drawable d) {
		Bitmap bitmap = drawableToBitmap(d);
		return bitmap2Bytes(bitmap);
	}


	/**
	 * 屏幕横竖屏显示
	 * 
	 * @param mContext
	 * @return 横屏为0，竖屏为1
	 */
	private int getConfiguration(Context mContext) {
		// Any orientation other than landscape, including undefined, counts as portrait; init only
		// logs this value.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return 0;
		else
			return 1;
	}

	/** 将腾讯qq返回的json值存为支付参数 */
	final void initQQPayParameters(JSONObject payRes) {
		// getString throws at the first missing key, so the update can stop partway. If "pf" is
		// missing, userId, userKey and the session fields change, but pf, pfKey, zoneId, payToken
		// and openKey keep their old values.
		try {
			userId = openId = payRes.getString("openid");
			userKey = payRes.getString("pay_token");
			
				// Session id and type are fixed strings for QQ, and the zone is always "1".
				sessionId = "openid";
				sessionType = "kp_actoken";
		
			pf = payRes.getString("pf");
			pfKey = payRes.getString("pfkey");
			zoneId = "1";
			payToken = payRes.getString("pay_token");
			openKey = payRes.getString("openkey");
		} catch (JSONException e) {
			e.printStackTrace();
			String message = e.getMessage();
			if (SkynetConfig.DEBUG_VERSION && message != null) {
				Log.e(LOG_TAG, message);
			}
		}
	}


	/**
	 * Unlike the QQ version, userKey comes from "openkey", payToken is not set, and the session
	 * fields hold the WeChat constants.
	 */
	final void initWeChatParameters(JSONObject payRes) {
		try {
			userId = openId = payRes.getString("openid");
			userKey = payRes.getString("openkey");
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
			pf = payRes.getString("pf");
			pfKey = payRes.getString("pfkey");
			zoneId = "1";
			openKey = payRes.getString("openkey");
		} catch (JSONException e) {
			e.printStackTrace();
			String message = e.getMessage();
			if (SkynetConfig.DEBUG_VERSION && message != null) {
				Log.e(LOG_TAG, message);
			}
		}
	}

	/** drawable 转换成 bitmap */
	private Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, and createBitmap then throws; startPay
		// catches that.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A non-opaque drawable gets ARGB_8888 so its alpha is kept, while an opaque one uses the
		// smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** bitmap 转换 成byte 数组 */
	private byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 充值失败的提示
	 * 
	 * @param cb
	 */
	private void onPayCallBackError(PluginResultHandler cb) {
		// A null handler gets nothing; otherwise the error result is delivered later on the main
		// thread, not inside this call.
		if (cb != null)
			mainHandler.post(new PayErrorTask(this,cb));
		return ;
	}

	private void makeToast(String text) {
		// 提示
		ToastTask toastTask = new ToastTask(this,text);
		mainHandler.post(toastTask);
	}

	
	/**
	 * 解析登录返回的json，生成登录请求参数
	 * */
	final void requestIdsOauth(String responseJson, PluginResultHandler cb) {
		// Builds a relative login query from the login JSON and hands it to cb at once as an OK
		// result. If parsing fails, the fields read before the failure keep their values and the
		// rest stay "".
		String pf = "";
		String platform = "";
		String payToken = "";
		String openKey = "";
		String appId = "";
		String userId = "";
		try {
			JSONObject ja=new  JSONObject(responseJson);

			pf = ja.getString("pf");
			userId = ja.getString("openid");
			// In the URL, openkey goes to "openkey", pfkey to "pf_key" and pay_token to
			// "paytoken", following these assignments.
			appId = ja.getString("openkey");
			platform = ja.getString("platform");
			payToken = ja.getString("pfkey");
			openKey = ja.getString("pay_token");
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "requestIdsOauth() msg:/accesassToken:/user_id:"+ responseJson+"///"+ pf+"/"+ payToken+"/"+ openKey);
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "Json exception at requestIdsOauth:"+e);
		}

		// The device identifiers and channel come from SkynetCache's application context, not from
		// the login response.
		Context cxt = SkynetCache.get().getApplicationContext();
		String android_id = ContextUtil.getAndroidId(cxt);
		String google_gid = ContextUtil.getUUID(cxt);
		String channel_id = SkynetCache.get().getChannelId();
		String device_id = ContextUtil.getIMEI(cxt);
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "pf/openid/openkey/platform/"+ pf+"/"+ userId+"/"+ userId+"/"+ appId);
			}
			// Values are joined into the query as they are, without URL encoding.
			String url = "sns/msdkLogin?" 
						+ "udid="+ android_id 
						+ "&nudid="+ google_gid
						+ "&imei="+ device_id 
						+ "&channel_id="+ channel_id
						+ "&openid="+ userId 
						+ "&openkey="+ appId
						+ "&platform="+ platform
						+ "&pf="+ pf 
						+ "&pf_key="+ payToken
						+ "&paytoken="+ openKey;
			if (cb != null){
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, url));
			}
	}
	
	/**
	 * 读取ID
	 * 
	 * @param mContext
	 * @param resID
	 * @param attr
	 * @return
	 */
	public int getResourceId(Context mContext, String resID, String attr) {
		// getIdentifier returns 0 when the resource is not found.
		return mContext.getResources().getIdentifier(resID, attr, mContext.getPackageName());
	}
	
	/**
	 * Saves the handler and re-reads LoginType; for any type other than QQ or WeChat no query is
	 * sent, but the handler stays saved.
	 */
	public void queryMyInfo(PluginResultHandler cb) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "query_Type:"+loginType);
		}
		queryInfoCallback = cb;
		loginType = (String) SkynetCache.get().get("LoginType");
		if (qqLoginType.equals(loginType)) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "login LoginType:"+ loginType);
			}
			WGPlatform.WGQueryQQMyInfo();
		} else if (wechatLoginType.equals(loginType)) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.d(LOG_TAG, "login LoginType:"+loginType);
			}
			WGPlatform.WGQueryWXMyInfo();
		}
	}

	public int getPaymentMethod() {
		return 64;
	}

}
