/*
 * Runs the user plugin as a single shared instance: it starts each kind of login (background token
 * refresh, username and password, saved token, OAuth, guest, module result), registration, and
 * social logins made through SDK classes loaded by reflection. Each login entry sets loginMode and
 * loginSource, then either builds a TokenRefresher or queues a task on RequestHelper's executor;
 * the callbacks it passes are each built with this plugin. A successful account fetch ends in
 * onAccountRetrieveSucceeded, which stores the account and sends the follow-up requests and
 * tracking calls. Generic plugin actions go through get and post into RequestManager. Work that
 * must run on the main thread is posted through mainHandler, and socialInit must succeed before
 * socialLogin and the lifecycle forwards can reach the social SDK.
 */
package com.ixlavik.android.noui.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.user.util.AccountUtil;
import com.dornero.android.user.util.MultiUserManager;
import com.dornero.android.user.bean.Account;
import com.ixlavik.android.noui.bean.Item;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PlayerGroup;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.Renren;
import com.dornero.android.user.bean.Sina;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.bean.Tencent;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.BaseEntity;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.TokenRefresher;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.NudidUtil;
import com.s1.lib.util.Preferences;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 用户模块插件：负责用户登录/注册、保存账号信息，并转发第三方登录及其生命周期调用。
 */
public class UserLoginPlugin extends Plugin implements UserLoginInterface {

    /**
     * Tag used by the debug logs in this class; SocialLoginResultHandler writes under the same
     * string.
     */
    private final String logTag="LD_UserLoginPlugin";

	/**
	 * 基本成员变量
	 */
	private static volatile UserLoginPlugin instance;
	
	/**
	 * Public, non-final type numbers; socialLogin switches on its own literals 0, 1 and 2 rather
	 * than on these fields.
	 */
	public static int QQ_LOGIN_TYPE = 0;
	public static int WEIXIN_LOGIN_TYPE = 1;
	public static int QQ_WEB_LOGIN_TYPE = 2;	// QQ网页登录
	public static int SINA_LOGIN_TYPE = 3;
	public static int RENREN_LOGIN_TYPE = 4;
    public static int LEDOU_LOGIN_TYPE = 5;
	/**
	 * Static, so it is shared by every caller; socialInit sets it true only when both reflected
	 * SDK classes load and initialize, and socialLogin refuses to run until then.
	 */
	public static boolean isInit = false; // 第三方插件初始化状态
	
	/** 单例双重校验锁的锁对象 */
	private static byte[] sLock = new byte[0];
	/**
	 * Filled by socialInit through Class.forName; until then it is null, so every lifecycle
	 * forward below throws inside its try, prints the error and does nothing.
	 */
	private static Class<?> msdkClass = null;
	private static Class<?> sinaClass = null;
	/**
	 * Bound to the main looper, so anything given to post, postDelayed or removeCallbacks runs on
	 * the main thread, whatever thread queued it.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	protected float density;
	ResourceManager resourceManager = null;
	ResourceLoader resourceLoader = null;
	UserHelper userHelper = null;
	Context appContext;

	/** 当前游戏用户 */
	protected User user;
	/**
	 * The account currently logged in; replaced by onAccountRetrieveSucceeded and set to null by
	 * ledouNoUiAccountLogout. getExtendValue and checkGameUid read it.
	 */
	Account account = null;
	PrivacyInfo privacyInfo = null;
	PlayerGroup playerGroup = null;
	Status playerGrade;
	List<Item> items;
	/**
	 * A weak reference, so getActivity returns null once the activity has been collected, or when
	 * no activity was ever stored.
	 */
	private WeakReference<Activity> activityRef = null;
	private boolean receiverRegistered;
	/**
	 * Created lazily by backgroundLogin; each non-null handler passed there is appended, so
	 * repeated calls queue several handlers.
	 */
	ArrayList<PluginResultHandler> pendingHandlers;
	/** 额外描述信息 */
	String extraInfo = "";
	/**
	 * Handler for the latest login, register, guest or social call; each of those calls overwrites
	 * it, so only the most recent caller's handler is kept here.
	 */
	PluginResultHandler loginHandler = null;
	public final List<Dialog> userLoginDialogs = new ArrayList<Dialog>();
	BroadcastReceiver networkReceiver;
	
	/**
	 * Login state holder kept next to the constants in StateListener below.
	 */
	int loginState;

	/** 账号信息是否已获取 */
	boolean accountRetrieved;
	/** 后台登录的重试次数 */
	private int retryCount;
	/**
	 * Package-visible flag for the plugin's other classes.
	 */
	boolean ready;

	// 登录模式：1.用户输入账号登录 2.自动登录
	int loginMode = 2;
	/** 用户输入账号登录或注册时的用户名 */
	String loginUsername = null;
	// 登录来源：1.后台 2.账号密码 3.注册 4.token 5.OAuth 6.第三方模块
	int loginSource = -1;
	/**
	 * This is the AccountUtil key under which the guest token and secret are looked up.
	 */
	String guestKey = "guest";

	/**
	 * 请求动作
	 */
	private ArrayList<String> actions;

	// 反射
	private Method method = null;

	/** 后台登录任务 */
	private Runnable retryRunnable = new BackgroundLoginTask(this);
	/**
	 * One shared listener built with this plugin, for login paths that have no caller-supplied
	 * listener.
	 */
	LoginListener defaultLoginListener = new DefaultLoginListener(this);
	
	// 构造函数, 初始化用户登录插件 
	private UserLoginPlugin() {
		// SkynetCache must already hold the application context when getInstance is first called,
		// because the constructor reads it here.
		appContext = SkynetCache.get().getApplicationContext();
		// UserHelper is the local store behind saveToken, getToken, getTokenSecret, saveAccount
		// and getLastUserId.
		userHelper = new UserHelper(appContext);
	}
	
	/**
	 * 单例
	 */
	public static UserLoginPlugin getInstance() {
		// Double-checked locking: the volatile instance field lets the first, unlocked check skip
		// the lock once the plugin exists, and the second check stops two threads that both saw
		// null from building two instances.
		if (instance == null) {
			// 双重校验锁
			synchronized (sLock) {
				if (instance == null) {
					instance = new UserLoginPlugin();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 后台登录, 此方法立即返回；登录结果交给传入的处理器
	 */
	public void backgroundLogin(PluginResultHandler result) {
		// A null handler is allowed: the login still starts, but no handler is queued for its
		// result.
		if (result != null) {
			if (pendingHandlers == null) {
				pendingHandlers = new ArrayList<PluginResultHandler>();
			}
			pendingHandlers.add(result);
		}
		// Registered before the login starts, so a connectivity change can be observed while the
		// login and its retries are pending.
		registNetworkReceiver();
		resetLogin();
	}
	
	private void registNetworkReceiver() {
		// The flag is set before registering, so repeated backgroundLogin calls register the
		// receiver at most once.
		if (!receiverRegistered) {
			receiverRegistered = true;
			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
			}
			// Listens for the connectivity-change broadcast on the application context;
			// NetworkChangeReceiver is built with this plugin.
			appContext.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}
	
	private void unregisterNetworkReceiver() {
		// Does nothing when no receiver exists, so calling it twice is harmless.
		if (networkReceiver != null) {
			appContext.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}
	
    /**
     * 重置重试次数并立即开始后台登录
     */
    final void resetLogin() {
    	// Starting at 1 means the first failure in retryBgLogin raises the count to 2, giving a
    	// first retry delay of 60 s.
    	retryCount = 1;
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "reset login");
		// Removing the pending copy first keeps at most one queued run of retryRunnable, because
		// the same Runnable object is always posted.
		removeCallbacks(retryRunnable);
        post(retryRunnable);
    }
    
    public void removeCallbacks(Runnable task) {
    	mainHandler.removeCallbacks(task);
	}

	/**
	 * Do the real login.
	 */
	final void backgroundLogin() {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "begins to login in background...");
		// Mode 2 and source 1 mark this as an automatic background login for any code that reads
		// these fields later.
		loginMode = 2;
		loginSource = 1;
		// The token refresher is created with type 4; its result goes to BackgroundLoginCallback,
		// which holds this plugin.
		TokenRefresher request = OAuthHelper.createTokenRefresher(appContext, 4);
		request.setCallback(new BackgroundLoginCallback(this));
		request.execute();
	}
    
    /**
	 * 这里的重试负责后台登录帐号，不会用到用户登录框
	 */
	final void retryBgLogin() {
		// The count grows by one per failure, and resetLogin sets it back to 1.
		retryCount++;
		// Delay in seconds is 2^retryCount × 15, capped at 3600: counts 2 through 7 give 60, 120,
		// 240, 480, 960 and 1920 s; count 8 gives 3840, which is capped to 3600, and every later
		// retry also waits an hour.
		int delay = Math.min((int) Math.pow(2, retryCount) * 15, 60 * 60);
		if (delay > 3600) {
			Log.i(logTag, "Login progress failed too many times, stop trying.");
		} else {
			if (SkynetConfig.DEBUG_VERSION)
				Log.e(logTag, "background login times " + retryCount + " and delay " + delay + " s");
        	// The delay is in seconds and Handler takes milliseconds, hence the × 1000; reposting
        	// retryRunnable runs backgroundLogin again on the main thread.
        	postDelayed(retryRunnable, delay * 1000);
		}
	}

	public void postDelayed(Runnable task, long delay) {
		mainHandler.postDelayed(task, delay);
	}
 
    /**
     * 乐逗账户登录动作
     * @param ledouUsername String 账号
     * @param ledouPassword String 密码
     */
	public void ledouLoginAction(String ledouUsername, String ledouPassword) {
    	if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "ledouLoginAction");
    	// Mode 1 with source 2 records a login typed in by the user; the username is kept for
    	// later use by other code of the plugin.
    	loginMode = 1;
    	loginUsername = ledouUsername;
    	loginSource = 2;
    	// Type 0 token refresher sending the typed name and password as login_name and
    	// login_password; the outcome goes to LedouLoginCallback.
    	TokenRefresher request = OAuthHelper.createTokenRefresher(appContext, 0);
    	request.addParam("login_name", ledouUsername);
    	request.addParam("login_password", ledouPassword);
    	request.setCallback(new LedouLoginCallback(this));
    	request.execute();
    }
    
	/**
	 * 使用已保存的 token 登录乐逗账号
	 */
    public void ledouLoginActionByToken(LedouAccounts ledouAccount) {
    	if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "ledouLoginActionByToken");
    	loginMode = 2;
    	loginSource = 4;
    	// With a null account only a debug log is written; no listener or handler is told, so the
    	// caller gets no result.
    	if (ledouAccount != null) {
    		final String token = ledouAccount.token;
        	final String secret = ledouAccount.secret;
        	// The saved token must be in the cache before getAccountInfo runs, because that
        	// request is made with the stored token.
        	saveToken(token, secret);
        	String msg = "token and secret saved";
			if (SkynetConfig.DEBUG_VERSION)
				Log.d(logTag, msg);
			// isLogin true and refreshToken false: fetch the account as a login, reusing the token
			// just stored.
			getAccountInfo(new TokenLoginListener(this), true, false);
    	} else {
    		if (SkynetConfig.DEBUG_VERSION)
    			Log.d(logTag, "\u8d26\u53f7\u4e3a\u7a7a\uff01");
    	}
    }
    
    /**
     * 使用 openid 和 access_token 做 OAuth 登录
     */
    public void ledouLoginActionByOAuth(LedouAccounts ledouAccount) {
    	if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "ledouLoginActionByOAuth");
    	loginMode = 2;
    	loginSource = 5;
    	// Type 15 refresher carrying the stored appkey, token and openid; ledouAccount must not be
    	// null here, since its fields are read directly.
    	TokenRefresher request = OAuthHelper.createTokenRefresher(appContext, 15);
    	request.addParam("app_key", ledouAccount.appkey);
    	request.addParam("access_token", ledouAccount.token);
    	request.addParam("open_id", ledouAccount.openid);
    	request.setCallback(new OAuthLoginCallback(this));
    	request.execute();
    }
    
    
    /**
     * Reports a session start, or a register event when isRegister is true, keyed by the numeric
     * player id.
     */
    protected void setTrackEvent(Account account, boolean isRegister) {
    	// dlog 添加
		try {
			// A player id that is not a whole number makes Integer.valueOf throw; the catch below
			// then skips the report without any error.
			int playerId = Integer.valueOf(account.player.id);
			if (!isRegister) {
				CalbeDexAPI.onSessionStartEvent(playerId);
			} else {
				CalbeDexAPI.onRegisterEvent(playerId);
			}
		} catch (Exception e) {
		}
    }

	/**
	 * 请求玩家的充值分组
	 */
	private void delayedShowWindown() {
		// Asks the server for the player's payment group with flag 257 and no parsed type;
		// PaymentGroupCallback handles the answer.
		RequestHelper.send("GET", "get_player_payment_group", null, 257, null,
				new PaymentGroupCallback(this));
	}

	/** 帐号注册的参数数据类 */
	public static final class LoginParams {
		public String username;
		public String password;
		// 验证码
		public String verifyCode;
		public String type;
	}

	/**
	 * 帐号密码注册
	 * @param origs 注册所需要的参数
	 * @param handler 接口返回的结果的处理器
	 */
	public void register(LoginParams origs, final PluginResultHandler handler) {
		// Mode 1 and source 3 mark a registration typed by the user.
		loginMode = 1;
		loginUsername = origs.username;
		loginSource = 3;
		String username = origs.username;
		String password = origs.password;
		String verifyCode = origs.verifyCode;
		// LoginParams.type is passed on as the goto_url of the register request.
		String callbackUrl = origs.type;
		RegisterCallback cb = new RegisterCallback(this, handler);
		// doLogin is passed as false; the work then runs off the main thread in RegisterTask.
		registerUser(username, password, verifyCode, callbackUrl, false, cb);
	}
	
	/**
	 * 用户注册
	 * @param id String 用户名
	 * @param secret String 密码
	 * @param verfication String 验证码
	 * @param cb 请求回调
	 */
	private void registerUser(final String id, final String secret, final String verfication,
			final String goto_url, final boolean doLogin, final RequestCallback cb) {
		// Runs on RequestHelper's executor, so the caller's thread is never blocked by the network
		// call.
		RequestHelper.getExecutor().execute(new RegisterTask(this, goto_url, id, verfication, secret, cb));
	}

	/**
	 * 账号信息获取成功的回调
	 */
	public void onAccountRetrieveSucceeded(Account account) {
		// Reports action event 1102 first, before any state changes.
		CalbeDexAPI.onActionReportEvent(1102);
		// AccountRetrievedTask goes through mainHandler, so it runs on the main thread and not
		// inline here.
		post(new AccountRetrievedTask(this));
		accountRetrieved = true;
		Player player = account.player;
		Sina sina = account.sina;
		Tencent tencent = account.tencent;
		Renren renren = account.renren;
		// The logout report for the previous account must happen before this.account is replaced;
		// otherwise the old player and game ids would be lost.
		if (this.account != null) {
			dlogLogoutTrack(this.account.player.id, lastOpenId, this.account.game.id);
		} else {
			if (SkynetConfig.DEBUG_VERSION)
				Log.d(logTag, "mAccount is null, dlogLogoutTrack no report!");
		}
		this.account = account;
		// Player and game ids are put into the shared cache, where other modules can read them.
		SkynetCache.get().put("Userid", this.account.player.id);
		SkynetCache.get().put("Gameid", this.account.game.id);
		// Saves the account under the phone number when one exists, otherwise under the nickname,
		// always with the player id.
		if (!TextUtils.isEmpty(player.phone)) {
			userHelper.saveAccount(player.phone, player.id);
		} else {
			userHelper.saveAccount(player.nickname, player.id);
		}
		
		// The payment group is requested only for online games.
		if (SkynetConfig.isOnlineGame()) {
			delayedShowWindown();
		}
		analysisStartApp();
		getPrivacy(player);
		// 向服务器查询用户等级
		getPlayerGrade();
		// The player id is sent as player_id, and extraInfo is added only when it is non-empty,
		// with sign_version "0". The answer is parsed as SocialLoginId and goes to
		// SocialLoginIdCallback.
		String openid = player.id;
		String unionid = extraInfo;
		SocialLoginIdCallback cb = new SocialLoginIdCallback(this, player);
		HashMap parmas = new HashMap();
		parmas.put("player_id", openid);
		if (!TextUtils.isEmpty(unionid)) {
			parmas.put("extraInfo", unionid);
		}
		parmas.put("sign_version", "0");
		RequestHelper.send("POST", "account/openid_sessionid", parmas,
				4353, SocialLoginId.class, cb);
	}

	// 上次登录上报时的 sessionId，退出时再上报
	private String lastOpenId = "";
	
	/** LD 上报 */
	final void dlogLoginTrack(String openId, String sessionId, String gameId) {

		// Only when the dlog classes can be loaded; the session id is kept in lastOpenId so the
		// later logout report can send the same value.
		if (dlogIsEnable()) {
			lastOpenId = sessionId;
			Class< ? >[] clazzs = new Class< ? >[] { String.class, String.class,
					String.class };
			
			// Calls the dlog plugin by action name with three String arguments; the argument types
			// must match that plugin's method.
			PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogin", clazzs,
					new Object[] { openId, sessionId, gameId});
			// Removes the stored game id, then writes the new one.
			Preferences.remove("key_online_game_dlog_gid");
            Preferences.put("key_online_game_dlog_gid", gameId);
		}
	}
	
	private void dlogLogoutTrack(String openId, String sessionId, String gameId) {
		
		// Sends lastOpenId as the session id when called from onAccountRetrieveSucceeded or
		// logout; it stays empty until dlogLoginTrack has run.
		if (dlogIsEnable()) {
			Class< ? >[] clazzs = new Class< ? >[] { String.class, String.class,
					String.class };
			
			PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogout", clazzs,
					new Object[] { openId, sessionId, gameId});
		}
	}
	final void dlogRegisterTrack(String openId, String sessionId, String gameId) {

		if (dlogIsEnable()) {
			Class< ? >[] clazzs = new Class< ? >[] { String.class, String.class,
					String.class };
			
			PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerRegister", clazzs,
					new Object[] { openId, sessionId, gameId});
		}
	}
	
	/**
	 * 以请求路径为后缀上报自定义事件
	 */
	final void dlogCustomTrack(String customPath) {
		// Reports every RequestManager action as a custom event, with the request path as its url
		// suffix.
		if (dlogIsEnable()) {
			Class< ? >[] clazzs = new Class< ? >[] { String.class,
					String.class, String.class };
			
			PluginManager.getDefault(null).findPlugin("dlog").invoke(
					"CustomEvent", clazzs,
					new Object[] { "event_id_custom", "url_suffix", customPath });
        }
	}
	
	/** @return 若是导入dlog模块，则为 true，否则为 false */
	private static boolean dlogIsEnable() {
		// Checked on every tracking call; the class is looked up without running its static
		// initializers (initialize = false).
		boolean result = false;
		try {
			Class.forName("com.calbedex.v2.CalbeDexV2API", false,
					UserLoginPlugin.class.getClassLoader());
			result = true;
		} catch (Throwable e) {
			if (SkynetConfig.DEBUG_VERSION)
				Log.e("SkynetDlog", "dlog jar is no found!");
		}
		return result;
	}
	
	/**
	 * 在登录成功后获取隐私信息
	 * @param player
	 */
	private void getPrivacy(final Player player){
		// Fetches the privacy info after login with flag 4353, parsed as PrivacyInfo;
		// PrivacyCallback gets the player.
		RequestHelper.send("POST", "accounts/getPrivacy", null,
				4353, PrivacyInfo.class,
				new PrivacyCallback(this, player));
	}
	
	/**
	 * 登录成功后获取用户等级信息
	 */
	private void getPlayerGrade(){
		// Fetches the player grade with flag 257, parsed into the inner Status class.
		RequestHelper.send("GET", "game/v2/get_player_grade", null,
				257, Status.class,
				new PlayerGradeCallback(this));
	}
	
	/**
	 * Tells the analysis plugin that the app started, passing the app's version name.
	 */
	private void analysisStartApp(){
		AdAnalysisPluginInterface aapi;
		try {
			// The cast, a missing plugin or a failed package lookup throw, and the empty catch
			// then skips the report.
			aapi = (AdAnalysisPluginInterface) PluginManager
					.getDefault(null).findPlugin(
							"analysis");
			Context context = SkynetCache.get().getApplicationContext();
			String version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			aapi.analysisStartApp(context, version);
		} catch (Exception e) {
		}
		
	}
	
	public void loginDirectly(LoginListener listener,
			int category) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(logTag, "loginDirectly");
		loginMode = 2;
		// Both token and secret must be stored for a direct login; if either is null the listener
		// gets error code -1.
		String token = userHelper.getToken();
		String secret = userHelper.getTokenSecret();
		if (token != null && secret != null) {
			// Same cache entries as saveToken, but the token is not written back to userHelper,
			// because it came from there.
			SkynetCache mCache = SkynetCache.get();
			mCache.put("access_token", token);
			mCache.put("token_secret", secret);
			mCache.put("is_token_ready", true);
			mCache.commit();
			String msg = "token and secret saved";
			if (SkynetConfig.DEBUG_VERSION)
				Log.d(logTag, msg);
			getAccountInfo(listener, true, false);
		} else {
			ServerError error = new ServerError();
			error.err_code = -1;
			error.err_detail = getString("unmatched_username_pwd");
			// A null listener means the failure is dropped without any report.
			if (listener != null) {
				listener.onLoginFailed(error);
			}
		}
	}

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}
	
	public ResourceLoader getResourceLoader() {
		return resourceLoader;
	}
	
	public UserHelper getUserHelper() {
		return userHelper;
	}
	
	public float getDensity() {
		return density;
	}

	/**
	 * 
	 * @param listener
	 * @param isLogin
	 *            判断是否为登录时获取该动作<br>
	 * @param refreshToken
	 *            是否刷新 token<br>
	 */
	public void getAccountInfo(final LoginListener listener, boolean isLogin,
			boolean refreshToken) {
		// The fetch runs on the executor; the listener gets the result from AccountInfoTask.
		RequestHelper.getExecutor().execute(new AccountInfoTask(this, isLogin, refreshToken, listener));
	}

	/**
	 * Stores the token in two places: userHelper for later sessions, and the SkynetCache entries
	 * that mark the token as ready for requests in this session.
	 */
	public void saveToken(String token_key, String tokenSecret) {
		userHelper.saveToken(token_key, tokenSecret);
		SkynetCache mCache = SkynetCache.get();
		mCache.put("access_token", token_key);
		mCache.put("token_secret", tokenSecret);
		mCache.put("is_token_ready", true);
		mCache.commit();
	}
	
	/** 登录成功监听接口 */
	public interface LoginListener {
		/** 登录成功 */
		public void onLoginSuccess(Account newAccount);
		
		/** 登录失败 */
		public void onLoginFailed(ServerError error);
	}

	/**
	 * return null if the activity is not exists
	 */
	public Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	public Account getAccount() {
		return account;
	}

	@Override
	public String getString(String key) {
		// resourceManager is set only in onInitialize, so these lookups need the plugin to be
		// initialized first.
		return resourceManager.getString(key);
	}

	@Override
	public Drawable getDrawable(String id) {
		return resourceManager.getDrawable(id);
	}
	
	public int getColor(String color){
		return resourceManager.getColor(color);
	}

	@Override
	public void post(Runnable task) {
		mainHandler.post(task);
	}
	
	public PrivacyInfo getPrivacyInfo(){
		return privacyInfo;
	}
	
	public PlayerGroup getPlayerGroup(){
		return playerGroup;
	}
	
	public String getExtraInfo(){
		return extraInfo;
	}

	@Override
	public void handlePluginMessage(Message msg) {
		int handlerType = msg.what;
	}
	
	public static class User extends BaseEntity {
		public String userID;
		public String username, avatarUrl;
	}
	
	/**
	 * 游客登录
	 */
	final void ledouGuestLogin() {
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(logTag, "ledouGuestLogin()");
		// Type 16 token refresher for a new guest; GuestLoginCallback handles the answer.
		loginMode = 2;
		TokenRefresher request = OAuthHelper.createTokenRefresher(appContext, 16);
		request.setCallback(new GuestLoginCallback(this));
		request.execute();
	}
	
	public void getGuestAccountInfo(final LoginListener listener, boolean isLogin,
			boolean refreshToken) {
		RequestHelper.getExecutor().execute(new GuestAccountInfoTask(this, isLogin, refreshToken, listener));
	}

	public void guestLogin(PluginResultHandler handler) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(logTag, "guestLogin");
		// A null handler throws at once, before any state is touched.
		if (handler != null) {
			loginHandler = handler;
		} else {
			if (SkynetConfig.DEBUG_VERSION)
				Log.e(logTag, "bindLedouAcount->PluginResultHandler is null!");
			throw new RuntimeException("PluginResultHandler is null !");
		}
			
        AccountUtil creator = AccountUtil.getInstance(appContext);
		// Guest token and secret are looked up under guestKey; if a cached pair exists it is
		// reused, otherwise a new guest login request is made.
		Map<String, String> cache = creator.readFromLoc(guestKey);
		if (cache != null) {
			String token_key = cache.get("token");
			String tokenSecret = cache.get("secret");
			saveToken(token_key, tokenSecret);
			getGuestAccountInfo(new GuestLoginListener(this), true, false);
		} else {
			ledouGuestLogin();
		}
	}
    
	@Override
	protected void onInitialize(Context context) {
        resourceManager = new ResourceManager(context);
        // Loads the string values used by getString, such as the unmatched_username_pwd error
        // text.
        resourceManager.addValues("skynet/user", "string", new String[]{"values.xml"});
        resourceManager.load();
        // The list order sets the switch cases in post: index 0 is "login", index 1 is "register",
        // and any other action gets -1.
        actions = new ArrayList<String>();
        actions.add("login");
        actions.add("register");
	}
	
	/** 返回登录后的监听 */
	final void invokeOnLoginListener() {
		// Each plugin that implements OnLoginListener is told on the main thread through its own
		// posted OnLoginNotifyTask.
		for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(
				OnLoginListener.class)) {
			if (plugin instanceof OnLoginListener) {
				// 在主线程操作
				post(new OnLoginNotifyTask(this, plugin));
			}
		}
	}
	
	/** 调用反射方法 */
	static Object invokePluginMethod(String pluginName, String action, Class< ? >[] clazzs, Object[] values) {
		// Finds a plugin by name and calls one of its methods by name; the types in clazzs must
		// match that method's parameters.
		return PluginManager.getDefault(null).findPlugin(pluginName).invoke(action, clazzs, values);
	}
	

	@Override
	public void get(String action, HashMap<String, Object> params, PluginResultHandler result) {
		// GET requests skip the action switch and go straight to RequestManager.
		RequestManager("GET", action, params, result);
	}
	

	@Override
	public void post(String action, HashMap<String, Object> params, PluginResultHandler result) {
		String msg = "action=" + action;
		if (SkynetConfig.DEBUG_VERSION)
			Log.d(logTag, msg);
		// actions is filled in onInitialize, so post needs the plugin initialized; an action not
		// in the list falls through to the default branch.
		switch (actions.indexOf(action)) {
		case 0: {// 执行乐逗登录
			if (result != null) {
				loginHandler = result;
			} else {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			String account = (String) params.get("username");
			String password = (String) params.get("password");
			int category = 0;
			try {
				// A missing "type" unboxes null and a non-Integer fails the cast; both are caught
				// and answered with ERROR "params error!".
				category = (Integer) params.get("type");
			} catch (Exception e) {
				result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "params error!"));
				e.printStackTrace();
				break;
			}
			// Example: type 3 with username "a" first looks for a private cached account and logs
			// in by token; failing that, it looks for a local account and uses OAuth; with
			// neither, it answers ERROR.
			switch (category) {
			case 1:// 后台登录
				backgroundLogin(result);
				break;
			case 2:// 乐逗账号密码登录
				ledouLoginAction(account, password);
				break;
			case 3:
				if (account == null) {
					result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
					break;
				} else {
					// 使用token快速登录
					LedouAccounts cachedAccount = MultiUserManager.getInstance().findPrivateCache(appContext, account);
					if (cachedAccount == null) {
						LedouAccounts ledouAccount = MultiUserManager.getInstance().findLocalAccount(account);
						if (ledouAccount == null) {
							result.onHandlePluginResult(new PluginResult(
									PluginResult.Status.ERROR));
							break;
						} else {
							// 使用openid做快速登录
							ledouLoginActionByOAuth(ledouAccount);
						}

					} else {
						// 使用token登录
						ledouLoginActionByToken(cachedAccount);
					}
				}
				break;
			case 4:// 游客用户登录
				guestLogin(result);
				break;
			// An unknown category answers ERROR right away; the other categories reply later
			// through their callbacks.
			default:
				result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
				break;
			}
			break;
		}
		case 1:// 注册
		{
			if (result != null) {
				loginHandler = result;
			} else {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			// Copies the register fields from params; "verify_code" is the captcha the user typed.
			LoginParams lParams = new LoginParams();
			lParams.username = (String) params.get("username");
			// 验证码
			lParams.verifyCode = (String) params.get("verify_code");
			lParams.password = (String) params.get("password");
			lParams.type = (String) params.get("type");
			register(lParams, result);
			break;
		}
		default: 
			// Any other action is sent as a signed request, unless the path matches the bbs rule
			// in RequestManager.
			RequestManager("POST", action, params, result);
			break;
		
		}
	}


	public void onModulePluginSuccessAction(final String accessToken,
			final String tokenSecret, final int type) {
		// Mode 2 and source 6 mark a login finished by another module; its token is saved before
		// the account fetch.
		loginMode = 2;
		loginSource = 6;
		saveToken(accessToken, tokenSecret);
		getAccountInfo(new ModuleLoginListener(this), true, false);
	}

	/**
	 * RequestManager
	 *
	 * 请求管理者
	 * 	GET 请求用普通参数，其余用签名的 POST；bbs 插件的请求总是用普通参数
	 * 	actionName 为请求的路径
	 */
	public void RequestManager(String method,final String actionName,
			final HashMap<String, Object> params, final PluginResultHandler result)  {
		/*
		 * dlog 添加活动的统计 参数：活动的url 后缀
		 */
		dlogCustomTrack(actionName);
		// These device and channel fields are written into the caller's own map, so params must
		// not be null and is changed in place.
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("udid", DeviceUtil.getUdid(appContext));
		params.put("nudid", NudidUtil.getNudid(appContext));
		params.put("device_identifier", DeviceUtil.getUdid(appContext));
		params.put("sign_version", 0);
		// Flag 257 for GET, 4353 for every other method; the bbs check then forces 257. Example: a
		// POST to a path containing "/v1/bbs/plugin" is sent with 257.
		int action = 257;
		if ("GET".equals(method)) {
			action = 257;
		} else {
			action = 4353;
		}
		if (actionName.contains("/v1/bbs/plugin")){
			action = 257;
		}
		RequestHelper.send(method, actionName, params, action, null,
				new PluginRequestCallback(this, result));
	}

	@Override
	public ArrayList<String> getAccountList() {
		// Returns null, not an empty list, when no account is stored, so callers must check for
		// null.
		List<LedouAccounts> accounts = MultiUserManager.getInstance().getAccountList();
		ArrayList<String> accountsList = null;
		if (!accounts.isEmpty()) {
			accountsList = new ArrayList<String>();
			for (LedouAccounts ledouAccountse : accounts) {
				accountsList.add(ledouAccountse.username);
			}
		}
		return accountsList;
	}

	@Override
	public void socialLogin(final Activity context, final int which,
			HashMap<String, Object> config,
			PluginResultHandler result) {
		// loginHandler is replaced even when the call returns early because isInit is false. In
		// that case result receives an ERROR.
		loginHandler = result;
		/*
		 * 社交登录方式保存在缓存中。
		 * 	msdk QQ/微信 登录：LoginType:qqlogin/wechatlogin
		 */
		if (!isInit) {
			// With no social SDK initialized, only result is told of the error; loginHandler has
			// already been replaced.
			if (SkynetConfig.DEBUG_VERSION)
				Log.e(logTag, "\u7b2c\u4e09\u65b9\u63d2\u4ef6\u672a\u521d\u59cb\u5316\u6216\u521d\u59cb\u5316\u5931\u6557");
			if (result != null) {
				result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
			return;
		}

		/**	网络返回的信息处理	*/
		PluginResultHandler handler = new SocialLoginResultHandler(this);
		
		// 0 and 1 call the same msdkClass method and differ only in the LoginType stored in the
		// cache; 2 uses sinaClass; any other value does nothing and result is never called.
		switch (which) {
		case 0:// QQ
		{
		      SkynetCache.get().put("LoginType", "qqlogin");
			/** 调用 msdk中的接口 */
			try {
				Method method = msdkClass.getDeclaredMethod(
						"showLoginView", Activity.class, PluginResultHandler.class);
				// A fresh instance of the SDK class is made for each call, through its no-argument
				// constructor.
				method.invoke(msdkClass.newInstance(), context, handler);
			} catch (Exception e) {
				String msg = "\u8c03\u7528QQ\u767b\u5f55\u5931\u8d25" + e;
				if (result != null)
					result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
				if (SkynetConfig.DEBUG_VERSION)
					Log.e(logTag, msg);
			}

			break;

		}
		case 1:// 微信
		{
			SkynetCache.get().put("LoginType", "wechatlogin");
			/** 调用 msdk中的接口 */
			try {
				Method method = msdkClass.getDeclaredMethod(
						"showLoginView", Activity.class, PluginResultHandler.class);
				method.invoke(msdkClass.newInstance(), context, handler);

			} catch (Exception e) {
				String msg = "\u8c03\u7528\u5fae\u4fe1\u767b\u5f55\u5931\u8d25" + e;
				if (result != null)
					result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
				if (SkynetConfig.DEBUG_VERSION)
					Log.e(logTag, msg);
			}
			break;
		}
		case 2:// 新浪
		{
            try {
                Method method = sinaClass.getDeclaredMethod(
                        "showLoginView", Activity.class, PluginResultHandler.class);
                
                // This branch does not set LoginType in the cache.
                method.invoke(sinaClass.newInstance(), context, handler);

            } catch (Exception e) {
            	
                String msg = "\u8c03\u7528Sina\u767b\u5f55\u5931\u8d25" + e;
                if (result != null)
                    result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
                if (SkynetConfig.DEBUG_VERSION)
					Log.e(logTag, msg);
            }
			
			break;
		}
		default:
			break;
		}
	}
	
	public interface StateListener {
		/**
		 * State values: 1 running, 2 waiting, -1 idle.
		 */
		static final int STATE_RUNNING = 1;
		static final int STATE_WAITING = 2;
		static final int STATE_IDLE = -1;

		public void onStateChanged();
	}

	/**
	 * Response shape for get_player_grade: a code and a message.
	 */
	class Status {
		public int code;
		public String message;
	}

	@Override
	public void socialInit(Activity context, HashMap<String, Object> config) {
		Method method;
		/**	使用反射获取msdk */
		try {
			// If the first SDK fails to load or init, the method returns before trying the second,
			// and isInit stays false.
			msdkClass = Class.forName("com.tellerex.idreamsky.plugin.SdkPluginMSDK");
			method = msdkClass.getMethod("init", Activity.class, Map.class);
			method.invoke(msdkClass.newInstance(), context, config);
		} catch (Exception e) {
			String msg = "\u7b2c\u4e09\u65b9\u767b\u5f55\u63d2\u4ef6\u521d\u59cb\u5316\u5f02\u5e38,\u5f02\u5e38\u4fe1\u606f\uff1a" + e;
			if (SkynetConfig.DEBUG_VERSION)
				Log.e("\u5fae\u4fe1QQ\u7b2c\u4e09\u65b9\u767b\u5f55\u521d\u59cb\u5316:", msg);
			return;
		}
		try {
			sinaClass = Class.forName("com.sina.idreamsky.plugin.SDKPluginSina");
			method = sinaClass.getMethod("init", Activity.class, Map.class);
			method.invoke(sinaClass.newInstance(), context, config);
		} catch (Exception e) {
			String msg = "\u7b2c\u4e09\u65b9\u767b\u5f55\u63d2\u4ef6\u521d\u59cb\u5316\u5f02\u5e38,\u5f02\u5e38\u4fe1\u606f\uff1a" + e;
			if (SkynetConfig.DEBUG_VERSION)
				Log.e("Sina\u7b2c\u4e09\u65b9\u767b\u5f55\u521d\u59cb\u5316:", msg);
			return;
		}
		// Reached only when both init calls succeed.
		isInit = true;
	}
	
	public void requestOauth(String action, final String command, final HashMap<String, ?> params,
			final RequestCallback cb) {
		// Runs the OAuth request on the executor; SocialLoginResultHandler calls this with action
		// "GET" and an empty parameter map.
		RequestHelper.getExecutor().execute(new OauthRequestTask(this, action, command, params, cb));
	}

	@Override
	public void onCreate(Activity context) {
		Method method;
		try {
			// Each lifecycle forward looks the method up on msdkClass only and calls it on a new
			// instance; any failure, including a null msdkClass, is printed and ignored.
			method = msdkClass.getMethod("onCreate", Activity.class);
			method.invoke(msdkClass.newInstance(),context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Method method;
		try {
			method = msdkClass.getMethod("onActivityResult", int.class,
					int.class, Intent.class);
			method.invoke(msdkClass.newInstance(), requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Method method;
		try {
			method = msdkClass.getMethod("onNewIntent", Intent.class);
			method.invoke(msdkClass.newInstance(), intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestart(Context context) {
		Method method;
		
		try {
			method = msdkClass.getMethod("onRestart", Context.class);
			method.invoke(msdkClass.newInstance(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onResume(Activity context) {
		Method method;
		try {
			method = msdkClass.getMethod("onResume", Activity.class);
			method.invoke(msdkClass.newInstance(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(Activity context) {
		Method method;
		try {
			method = msdkClass.getMethod("onPause", Activity.class);
			method.invoke(msdkClass.newInstance(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop(Activity context) {
		Method method;
		try {
			method = msdkClass.getMethod("onStop", Activity.class);
			method.invoke(msdkClass.newInstance(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(Activity context) {
		Method method;
		try {
			method = msdkClass.getMethod("onDestroy", Activity.class);
			method.invoke(msdkClass.newInstance(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void socialLogout(Context context, PluginResultHandler result) {
		Method method;
		try {
			// Logout is forwarded to the msdkClass SDK only; if that throws, result is never
			// called.
			method = msdkClass.getMethod("logout", Context.class, PluginResultHandler.class);
			method.invoke(msdkClass.newInstance(), context, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void getQQWXUserInfo(PluginResultHandler result) {
		try {
			// Stores the looked-up method in the shared method field rather than a local.
			method = msdkClass.getMethod("queryMyInfo", PluginResultHandler.class);
			method.invoke(msdkClass.newInstance(), result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出当前乐逗账号：通知服务器注销，并清掉本地的登录状态
	 */
	@Override
	public void ledouNoUiAccountLogout(PluginResultHandler result) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Read before account is cleared; it comes from userHelper, so it works even with no
		// account loaded.
		params.put("playerId", getExtendValue("LAST_LOGIN_USER_ID"));
		if (account != null) {
			// The logout report must be sent before the account is cleared, while its ids can
			// still be read.
			dlogLogoutTrack(account.player.id, lastOpenId, account.game.id);
		}
		account = null;
		accountRetrieved = false;
		// Local state is cleared before the server answers, so the plugin is logged out even if
		// the request fails.
		SkynetCache.get().put("is_token_ready", false);
		RequestHelper.send("POST", "oauth/unauthenticate", params, 257, null,
				new PluginRequestCallback(this, result));
	}

	@Override
	public Object getExtendValue(String key) {
		// This key works without a login; the phone and nickname keys need a loaded account and
		// player, or they return null.
		if ("LAST_LOGIN_USER_ID".equals(key)) {
			return userHelper.getLastUserId();
		}
		if (account == null || account.player == null) {
			return null;
		}
		if ("PLAYER_PHONE_NUMBER".equals(key)) {
			return account.player.phone;
		} else if ("NICK_NAME".equals(key)) {
			return account.player.nickname;
		}
		return null;
	}

	/** 游戏用户 ID 与当前登录的玩家一致时为 OK */
	@Override
	public void checkGameUid(String gameUid, PluginResultHandler result) {
		// OK only for a non-empty id equal to the current player id; both outcomes carry gameUid
		// as the message.
		if (account != null && account.player != null && !TextUtils.isEmpty(gameUid)
				&& gameUid.equals(account.player.id)) {
			result.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, gameUid));
		} else {
			result.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, gameUid));
		}
	}

	/** 获取图片验证码（account/verifycode），OK 的原始消息为 Bitmap */
	@Override
	public void getVerifyCode(final PluginResultHandler result) {
		RequestHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// A plain request to account/verifycode with flag 257, made on the executor
				// thread.
				RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
				builder.setUrl(RequestExecutor.RequestBuilder.wrapUrl("account/verifycode", 257));
				builder.setFlags(257);
				BaseResponse response = builder.build().makeRequest(RequestExecutor.getHttpClient());
				// A bitmap is decoded only from a 200 answer with a body; any other answer leaves
				// it null, which later becomes ERROR.
				final Bitmap bitmap = response.mResponseCode == 200 && response.mResponseStream != null
						? BitmapFactory.decodeStream(response.mResponseStream) : null;
				// The stream is closed after decoding, and any error while closing is ignored.
				if (response.mResponseStream != null) {
					try {
						response.mResponseStream.close();
					} catch (Exception e) {
					}
				}
				// The result is posted to the main thread, so result runs there and not on the
				// executor thread.
				post(new Runnable() {
					@Override
					public void run() {
						result.onHandlePluginResult(bitmap != null ? new PluginResult(PluginResult.Status.OK, bitmap)
								: new PluginResult(PluginResult.Status.ERROR, "verify code error"));
					}
				});
			}
		});
	}
}
