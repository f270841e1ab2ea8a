/*
 * Implements the user-account plugin. It covers several login flows (background token login with
 * retries, name and password, registration or quick login, stored token, OAuth, module plugins and
 * guest), the bookkeeping once an account arrives, scores, achievements, game documents, trace
 * data and identity checks run through a JavaScript bridge. Each entry method records its flow in
 * mLoginType, signLoginType and LoginStatus, then sends an ApiRequest or starts a task on the
 * ApiClient executor. The callbacks lead to onAccountRetrieveSucceeded, which caches ids, saves
 * the displayed name, fires follow-up requests and dismisses the queued login dialogs. UI work is
 * posted to a main-looper handler. One instance lives in sInstance, and onInitialize must run
 * before resources, helpers or the database handler are used.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.device.DeviceInfo;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.MessageDispatcher;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PlayerGroup;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.Renren;
import com.dornero.android.user.bean.Sina;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.bean.SocialLoginModule;
import com.dornero.android.user.bean.Tencent;
import com.dornero.android.user.preventInfatuate.PreventInfatuate;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.ui.SkynetSettingsActivity;
import com.dornero.android.user.ui.AutoLoginDialog;
import com.dornero.android.user.uidispose.LoginNoticeDialog;
import com.dornero.android.user.uidispose.LoginPanel;
import com.dornero.android.user.uidispose.VerifyCodePanel;
import com.dornero.android.user.util.AccountUtil;
import com.dornero.android.user.util.UITool;
import com.dornero.android.util.ResUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends Plugin  implements UserInterface {

    protected static final String TAG = "UserPlugin";
    /**
     * Request code compared with message.arg1 for event 8199. 0x10011 is 65553, so only results
     * carrying 65553 reach the forum dialog.
     */
    private final int requestCode = 0x10011;
    /**
     * Private app file that holds the serialized uid-to-params map written by
     * traceCurrentTimeGameData when it cannot upload. Each write replaces the file's content.
     */
    private static final String TRACE_PROPERTIES_FILE = "trace_current_time_properties";

    /**
     * Strong reference to the activity from the last login entry point. getActivity uses
     * activityRef when it is set and falls back to this field only when no weak reference was ever
     * created.
     */
    public Activity mActivity;
    com.s1.lib.internal.ResourceManager resourceManager = null;
    com.s1.lib.internal.ConfigLoader resourceLoader = null;
    DeviceInfo deviceInfo = null;
    UserHelper userHelper = null;
    com.s1.lib.db.DatabaseHandler mDatabaseHandler = null;

    private WeakReference<Activity> activityRef = null;

    WebView webView;

    JsBridge jsBridge;

    /**
     * Server result kept for the JS bridge, which returns it as a type 2 result when the page
     * reports success.
     */
    Object jsResult;
    protected float density;

    /**
     * Set to true in onAccountRetrieveSucceeded. reportScore, updateAchievement,
     * storeGameDocument, traceCurrentTimeGameData and showGuildView branch on it.
     */
    boolean authorized;
    /**
     * Account from the last successful retrieval, null before that. getExtendValue answers null
     * for the account-based keys until it is set.
     */
    Account account = null;

    /**
     * Caller-supplied extra string, turned from null into empty by the entry points. It is sent as
     * extraInfo with the openid_sessionid request only when non-empty.
     */
    String extraInfo = "";

    /**
     * Callback of the current foreground login. showLoginView, switchAccount and guestLogin
     * replace it, and returnLoginCallBack and showVerifycdoePanel answer through it.
     */
    PluginResultHandler resultHandler = null;

    /**
     * Handler given by backgroundLoginFromInit. It is kept apart from backgroundLoginHandlers,
     * which collects the callers of backgroundLogin.
     */
    PluginResultHandler initLoginHandler;

    protected User currentUser;
    PrivacyInfo privacyInfo = null;
    PlayerGroup playerGroup = null;
    Context appContext;

    UITool uiTool;
    public static final String KEY_LAST_THIRED_LOGIN_LIST = "third_login_list";

    ForumDialog forumDialog;

    /**
     * Account type of the running flow. onAccountRetrieveSucceeded uses it to choose which name it
     * saves for the player.
     */
    public int mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录

    /**
     * Set to 1 by the name-and-password, quick login and register flows, and to 2 by the token,
     * OAuth, module, background and guest flows. returnLoginCallBack skips its notice dialog only
     * for LoginStatus 8 with value 2.
     */
    public int signLoginType = 2;
    /**
     * Name typed by the user in the flows that set signLoginType to 1. The token flows leave the
     * previous value in place.
     */
    public String signLoginName = null;

    // 保存用户登录dialog
    public final List<Dialog> userLoginDialogs = new ArrayList<Dialog>();

    // socialLogin方式
    List<SocialLoginModule> socialLoginModules;

    private List<SocialLoginModule> lastSocialModules;

    /**
     * Records which flow started the current login: 1 background, 2 name and password, 3 register
     * or quick login, 4 token, 5 OAuth, 6 module plugin, 8 guest.
     */
    public int LoginStatus = -1;
    /**
     * Parameters of the last name-and-password login, kept in a public field so code that runs
     * after the request returns can resend them.
     */
    public LoginParams verifyCodeLoginParams;
    /**
     * Accounts and listener of the last OAuth login, stored before the request is sent so they are
     * already in place when its callback runs.
     */
    public LedouAccounts verifyCodeLedouAccounts;
    /**
     * Parameters of the last register call, stored before the request is sent.
     */
    public LoginParams registerLoginParams;
    public VerifyCodeListener verifyCodeAsyncActionListener;

    /**
     * Local storage key for the guest token and secret. guestLogin reads it to reuse an existing
     * guest account.
     */
    String guestAccountName = "guest";

    public static UserPlugin getInstance() {
        return sInstance;
    }

    /**
     * Time of the last accepted showLoginView call. With minShowInterval at 3000, a call 1200 ms
     * after an accepted one returns at once, while a call 3000 ms or more later goes through and
     * moves this mark.
     */
    private long lastShowTime = 0;
    // 防止快速多次点击出现多个Activity
    private int minShowInterval = 3000;

    /**
     * Runs when sInstance is created at class load. It registers the plugin handler for message
     * codes 8193 to 8199, except 8197, and each code is handled in handlePluginMessage.
     */
    UserPlugin() {
        LogUtil.i(TAG, "用户初始化");
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(), 8193
        );
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(), 8194
        );
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(),
                8195
        );
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(),
                8196
        );
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(),
                8198
        );
        MessageDispatcher.getInstance().registerEvent(
                getPluginHandler(), 8199
        );
    }

    /**
     * Must run before the other members are used. It builds the resource manager from the
     * skynet/user assets, then gets the config loader, device info, user helper and database
     * handler, and records the screen density that getDensity returns.
     */
    @Override
    protected void onInitialize(Context context) {
        appContext = context;
        resourceManager = new com.s1.lib.internal.ResourceManager(context);
        resourceManager.addXml("skynet/user", "color", "colors.xml");
        // Each density folder is added on its own, and all folders and values are added before the
        // single load call below.
        resourceManager.addFolders("skynet/user", new String[]{"drawable"});
        resourceManager.addFolders("skynet/user", new String[]{"drawable-hdpi"});
        resourceManager.addFolders("skynet/user", new String[]{"drawable-mdpi"});
        resourceManager.addValues("skynet/user", "string", new String[]{"values.xml"});
        resourceManager.load();

        resourceLoader = com.s1.lib.internal.ConfigLoader.getInstance(context);

        DeviceHelper dh = new DeviceHelper(context);
        deviceInfo = dh.getDeviceInfo();

        userHelper = new UserHelper(context);
        mDatabaseHandler = new com.s1.lib.db.DatabaseHandler(new UserDatabaseHelper(context));
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Entry point for the login UI. A call within 3000 ms of the last accepted one returns without
     * touching the callback. An accepted call reports action 1101 and stores the activity,
     * callback and extraInfo. If the user was a guest, it clears that flag and starts a helper
     * quick login, then posts the auto-login dialog. A null activity answers the callback with
     * CANCEL.
     */
    @Override
    public void showLoginView(Activity activity, String extraInfo,
                              PluginResultHandler callback) {
        // Clears any code left by an earlier attempt so it is not sent with the next login
        // request.
        verifycode = "";
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastShowTime < minShowInterval) {
            return;
        } else {
            lastShowTime = clickTime;
        }
        CalbeDexAPI.onActionReportEvent(1101);

        activityRef  = new WeakReference<Activity>(activity);

        this.mActivity = activity;
        this.resultHandler = callback;
        uiTool = new UITool(activity, this);
        this.extraInfo = extraInfo == null ? "" : extraInfo;

        if (mActivity != null) {

            // 判断是否是游客身份
            if (userHelper.isGuest()) {
                userHelper.setGuest(false);
                userHelper.quicklyLogin(null, false, null);
            }
            // 自动登录
            showAutoLoginView(activity, true);
        } else {
            if (resultHandler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
                resultHandler.onHandlePluginResult(result);
            }
        }
    }

    /**
     * Works like showLoginView but without the 3000 ms throttle and without the auto-login dialog.
     * It goes straight to the social-login list and the main panel.
     */
    @Override
    public void switchAccount(Activity activity, String extraInfo,
                              PluginResultHandler callback) {
        verifycode = "";
        LogUtil.d(TAG, "switchAccount!!!");
        CalbeDexAPI.onActionReportEvent(1101);

        activityRef  = new WeakReference<Activity>(activity);

        this.mActivity = activity;
        this.resultHandler = callback;
        uiTool = new UITool(activity, this);
        this.extraInfo = extraInfo == null ? "" : extraInfo;

        if (mActivity != null) {
            // 进入登录模块
            showLoginView();
        } else {
            if (resultHandler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
                resultHandler.onHandlePluginResult(result);
            }
        }
    }

    /**
     * Rebuilds the login list on the activity set by an earlier entry point, because the panel is
     * built from getActivity.
     */
    public void showLoginView() {
        verifycode = "";
        getSocialLoginList();
    }

    Dialog mainPanelDialog = null;

    /**
     * @param modulesList 社会化登陆列表
     */
    public void showMainPanel(List<SocialLoginModule> modulesList) {
        verifycode = "";
        LogUtil.d(TAG, "showMainPanel!!!");
        // The dialog style is looked up by name in the host package, so DGC_Dialog must exist
        // there. A touch outside the dialog does not close it, but back does, and that cancel goes
        // to MainPanelCancelListener.
        mainPanelDialog = new Dialog(
                getActivity(),
                ResUtil.getIdentifier(
                        getActivity().getPackageName(),
                        "style",
                        "DGC_Dialog"
                )
        );
        mainPanelDialog.setCanceledOnTouchOutside(false);
        mainPanelDialog.setCancelable(true);

        mainPanelDialog.setOnCancelListener(new MainPanelCancelListener(this));

        LoginPanel panel = new LoginPanel();
        panel.setup(
                getActivity(), modulesList, resourceManager, mainPanelDialog
        );
        // The dialog is registered with DialogHelper and added to userLoginDialogs, so a
        // successful login dismisses it.
        DialogHelper.get(this).attach(mainPanelDialog);
        userLoginDialogs.add(mainPanelDialog);
        // Any exception from show, for example when the activity is finishing, is swallowed and
        // the panel does not appear.
        try {
            panel.getDialog().show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns ERROR while no user is stored in currentUser, and otherwise wraps that user in an OK
     * result.
     */
    @Override
    public PluginResult getSkynetUser() {
        if (currentUser == null) {
            return new PluginResult(PluginResult.Status.ERROR);
        }

        return PluginResult.from(currentUser);
    }

    @Override
    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Does the same restart as resetLogin but keeps the init handler instead of adding it to the
     * list. Removing loginRunnable before posting leaves one pending attempt, so a queued delayed
     * retry becomes an immediate one.
     */
    public void backgroundLoginFromInit(PluginResultHandler initLoginResultHandler) {
        this.initLoginHandler = initLoginResultHandler;
        registNetworkReceiver();
        retryCount = 1;
        LogUtil.i(TAG, "reset login");
        removeCallbacks(loginRunnable);
        post(loginRunnable);
    }

    ArrayList<PluginResultHandler> backgroundLoginHandlers;

    /**
     * A null handler is not recorded. Each non-null handler is appended, so several callers can
     * wait on one attempt, and the list is created on first use.
     */
    @Override
    public void backgroundLogin(PluginResultHandler resultHandler) {
        LogUtil.d(TAG, "backgroundLogin!!!");
        if (resultHandler != null) {
            if (backgroundLoginHandlers == null) {
                backgroundLoginHandlers = new ArrayList<PluginResultHandler>();
            }
            backgroundLoginHandlers.add(resultHandler);
        }
        registNetworkReceiver();
        resetLogin();
    }

    /**
     * Registers the connectivity receiver on the application context at most once until
     * unregisterNetworkReceiver clears the flag. The receiver object is created on first need and
     * reused after that.
     */
    private void registNetworkReceiver() {
        if (!networkReceiverRegistered) {
            networkReceiverRegistered = true;
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(this);
            }
            getApplicationContext().registerReceiver(
                    networkReceiver,
                    new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION
                    )
            );
        }
    }

    /**
     * Setting retryCount back to 1 makes the next failure start again from the shortest back-off
     * delay.
     */
    void resetLogin() {
        retryCount = 1;
        LogUtil.i(TAG, "reset login");
        removeCallbacks(loginRunnable);
        post(loginRunnable);
    }

    /**
     * Because the reference is dropped, the next registration builds a new NetworkChangeReceiver.
     */
    void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
            networkReceiverRegistered = false;
        }
    }

    /**
     * Counts background login attempts. It is reset to 1 when a login restarts and raised by
     * retryBgLogin before each delay is computed.
     */
    int retryCount;

    int failCount;

    boolean isTokenFullAuth;

    /**
     * Schedules the next background attempt with a doubling delay of 2^retryCount × 15 seconds,
     * capped at 3600. After a reset the first retry waits 2^2 × 15 = 60 s, then 120, 240 and so on
     * up to 1920 at retryCount 7. At retryCount 8 the raw 3840 s is cut to 3600, and every later
     * retry waits one hour.
     */
    final void retryBgLogin() {
        retryCount++;
        int delay = (int) (Math.pow(2, retryCount) * 15);
        delay = Math.min(delay, 3600); // 最长3600秒尝试一次

        if (delay > 3600) {
            Log.i(
                    "UserPlugin",
                    "Login progress failed too many times, stop trying."
            );
        } else {
            LogUtil.e(
                    TAG,
                    "background login times " + retryCount + " and delay "
                            + delay + " s"
            );
            // The delay is in seconds, so it is multiplied by 1000 for the handler.
            postDelayed(loginRunnable, delay * 1000);
        }
    }

    public void removeCallbacks(Runnable action) {
        mainHandler.removeCallbacks(action);
    }

    /**
     * Starts one background attempt. It resets the flow markers to the default account type with
     * LoginStatus 1, marks a login in progress, and sends API request kind 4, whose result goes to
     * AuthorizeCallback.
     */
    final void backgroundLogin() {
        LogUtil.i(TAG, "begins to login in background...");

        mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录
        signLoginType = 2;
        LoginStatus = 1;
        notifyLoginProcessStatus(true);

        com.s1.lib.internal.ApiRequest req = com.s1.lib.internal.ApiRequestFactory.create(
                getApplicationContext(), 4
        );

        req.setCallback(new AuthorizeCallback(this));
        req.execute();
    }

    /**
     * A single shared runnable, so removeCallbacks can find and cancel a pending attempt by
     * identity.
     */
    Runnable loginRunnable = new Runnable() {

        @Override
        public void run() {
            backgroundLogin();
        }
    };

    BroadcastReceiver networkReceiver;
    private boolean networkReceiverRegistered;
    boolean isAutoLoginShown;
    LoginCallback loginCallback = new BackgroundLoginCallback(this);

    public void postDelayed(Runnable action, long delayMillis) {
        mainHandler.postDelayed(action, delayMillis);
    }

    /**
     * Sends the score to highscores/create only when authorized. Unlike updateAchievement, nothing
     * is stored before login: the score is dropped with a warning. ScoreUpdateCallback gets the
     * response and the showLeaderboard choice.
     */
    @Override
    public void reportScore(float score, String leaderboard,
                            boolean showLeaderboard) {
        Player p = account != null ? account.player : null;

        String uid = null;
        uid = p != null ? p.id : userHelper.getLastUserId();

        String username = null;
        username = p != null ? p.nickname : userHelper.getLastUser();

        if (!authorized) {
            Log.w(TAG, "not logged in, ignore reportScore()");
        } else {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("identifier", leaderboard);
            args.put("score", score);
            // 4353 is 0x1101, the same value requestModifyName passes in hex.
            com.s1.lib.internal.ApiClient.request(
                    "POST",
                    "highscores/create",
                    args,
                    4353,
                    null,
                    new ScoreUpdateCallback(this, showLeaderboard)
            );
        }
    }

    @Override
    public void updateAchievement(float percentage, String identifier,
                                  boolean showUI) {

        // Without an account, the uid comes from the helper's last stored user id, so the offline
        // record is keyed by that user.
        Player p = account != null ? account.player : null;

        String uid = p != null ? p.id : userHelper.getLastUserId();
        // Before login, the achievement is queued in OfflineDB and the percentage
        // is not range-checked. After login, values outside 0 to 1 throw IllegalArgumentException.
        if (!authorized) {
            Log.w(TAG, "not logged in, ignore updateAchievement()");
            OfflineDB.getInstance().saveAchievement(
                    uid,
                    identifier,
                    percentage
            );
        } else {
            if (percentage > 1 || percentage < 0)
                throw new IllegalArgumentException(
                        "percentage should between 0 and 1"
                );
            Map<String, Object> args = new HashMap<String, Object>();

            args.put("identifier", identifier);
            args.put("percentage", percentage);

            // AchievementUnlockCallback receives the percentage, the UI flag, the uid and the
            // identifier along with the server answer.
            com.s1.lib.internal.ApiClient.request(
                    "POST",
                    "playerachievements/update",
                    args,
                    4353,
                    null,
                    new AchievementUnlockCallback(
                            this,
                            percentage,
                            showUI,
                            uid,
                            identifier
                    )
            );
        }
    }

    /**
     * Reads from the private dgc_basic_config preferences. A missing key gives null.
     */
    public String getBasicConfigString(String key) {
        return appContext.getSharedPreferences(
                "dgc_basic_config",
                Context.MODE_PRIVATE
        ).getString(key, null);
    }

    /**
     * @param loginParams 用户登录校验信息
     */
    public void ledouLoginAction(LoginParams loginParams) {
        LogUtil.d(TAG, "ledouLoginAction!!!");
        // Marks a name-and-password flow (signLoginType 1, LoginStatus 2) and records the name.
        // The request, API kind 0, carries the name, the password and the current verifycode,
        // which is empty unless a code was set after the last UI entry point reset it.
        mLoginType = LEDOU_LOGIN_TYPE;
        signLoginType = 1;
        signLoginName = loginParams.username;
        LoginStatus = 2;

        // Kept in a public field so code outside this method can resend the same credentials after
        // this request returns.
        verifyCodeLoginParams = loginParams;

        com.s1.lib.internal.ApiRequest req = com.s1.lib.internal.ApiRequestFactory.create(
                getApplicationContext(), 0
        );
        req.addParam("login_name", loginParams.username);
        req.addParam("login_password", loginParams.password);
        LogUtil.d(TAG, "ledouLoginAction verifycode:" + verifycode);
        req.addParam("verifycode", verifycode);
        req.setCallback(new LedouLoginCallback(this, loginParams));

        req.execute();

    }

    /**
     * Quick login is a registration. It calls registerUser with openid type "1", no verify code
     * and QuickLoginCallback, under LoginStatus 3 like register.
     */
    public void quicklyLogin(LoginParams loginParams) {
        LogUtil.d(TAG, "quicklyLogin!!!");
        mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录
        signLoginType = 1;
        signLoginName = loginParams.username;
        LoginStatus = 3;

        //置为注册登录
        String openid = "1";

        registerUser(
                loginParams.username, loginParams.password,
                null, openid, true,new QuickLoginCallback(this, loginParams));
    }


    /**
     * Logs in with a stored token pair. It saves the pair, caches the openid, marks a login in
     * progress and verifies the credentials with a token refresh. A null accounts object only
     * logs, and the listener is not called.
     */
    public void ledouLoginActionByToken(LedouAccounts ledouAccounts,
                                        VerifyCodeListener listener) {
        LogUtil.i(TAG, "ledouLoginActionByToken!!!");
        mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录
        signLoginType = 2;
        LoginStatus = 4;
        if (ledouAccounts != null) {
            // The local names are crossed, but saveToken still receives the account's token first
            // and its secret second, which matches saveToken's token-then-secret order.
            String tokenSecret = ledouAccounts.token;
            String accessToken = ledouAccounts.secret;
            saveToken(tokenSecret, accessToken);
            LogUtil.d(TAG, "token=" + tokenSecret);
            SkynetCache.get().put("openid", ledouAccounts.openid);
            notifyLoginProcessStatus(true);
            getAccountInfo(
                    new TokenLoginCallback(this, listener),
                    true,
                    true
            );
        } else {
            LogUtil.d(TAG, "账号为空！");
        }
    }


    // 调用登录参数
    public void ledouLoginActionByOAuth(LedouAccounts ledouAccounts,
                                        VerifyCodeListener listener) {
        LogUtil.i(TAG, "ledouLoginActionByOAuth!!!");
        // OAuth flow with LoginStatus 5. It sends API kind 15 with the app key, access token and
        // open id, plus the current verifycode. The accounts and listener are stored first.
        mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录
        signLoginType = 2;
        LoginStatus = 5;

        verifyCodeLedouAccounts = ledouAccounts;
        verifyCodeAsyncActionListener = listener;

        com.s1.lib.internal.ApiRequest req = com.s1.lib.internal.ApiRequestFactory.create(
                getApplicationContext(), 15
        );
        req.addParam("app_key", ledouAccounts.appkey);
        req.addParam("access_token", ledouAccounts.token);
        req.addParam("open_id", ledouAccounts.openid);
        // The openid is cached before the request is sent, so anything that reads the cache during
        // the request sees this user's id.
        SkynetCache.get().put("openid", ledouAccounts.openid);
        LogUtil.d(TAG, "ledouLoginAction verifycode:" + verifycode);
        req.addParam("verifycode", verifycode);
        req.setCallback(new LoginOAuthCallback(this, listener));

        req.execute();

    }


    /**
     * Called when a login module plugin has produced a token. It records that plugin's login type,
     * which later decides the saved display name, stores the token and fetches the account without
     * refreshing the token.
     */
    public void onModulePluginSuccessAction(String accessToken, String tokenSecret, int loginType) {
        mLoginType = loginType;
        signLoginType = 2;
        LoginStatus = 6;
        saveToken(accessToken, tokenSecret);
        getAccountInfo(new ModuleLoginCallback(this), true, false);
    }

    /**
     * 登录成功后进行Dlog登录，注册埋点
     *
     * @param mAccount
     * @param isRegister 是否为注册
     */
    public void setTrackEvent(Account mAccount, boolean isRegister) {
        try {
            // The player id must parse as an int. A non-numeric or out-of-range id such as "p12"
            // throws, and the catch drops the event without reporting it.
            Integer pid = Integer.valueOf(mAccount.player.id);
            if (!isRegister) {
                CalbeDexAPI.onSessionStartEvent(pid);
            } else {
                CalbeDexAPI.onRegisterEvent(pid);
            }
        } catch (Exception e) {
            // 埋点异常忽略
        }
    }

    /**
     * Requests the player's payment group, which PaymentGroupCallback handles. It is started only
     * for online games, from onAccountRetrieveSucceeded.
     */
    private void delayedShowWindown() {
        com.s1.lib.internal.ApiClient.request(
                "GET",
                "get_player_payment_group",
                null,
                257,
                null,
                new PaymentGroupCallback(this)
        );
    }

    /**
     * Applies a retrieved account. Order matters: the logout event for the previous account is
     * sent before this.account is replaced, then the ids are cached, the display name is saved and
     * the follow-up requests start. It ends by requesting the openid and session, and
     * SocialLoginIdCallback carries the flow on from there.
     */
    public void onAccountRetrieveSucceeded(Account account) {
        LogUtil.d(TAG, "onAccountRetrieveSucceeded!!!");
        CalbeDexAPI.onActionReportEvent(1102);
        LogUtil.d(TAG, "userLoginDialogs size" + userLoginDialogs.size());
        closeLoadingBar();


        // Dismissal is posted to the main thread because this method can run from a worker
        // callback. Every dialog in userLoginDialogs is closed and the list is emptied, so the
        // next login starts with no leftovers.
        post(new Runnable() {
            @Override
            public void run() {
                if (!userLoginDialogs.isEmpty()) {
                    for (Dialog dialog : userLoginDialogs) {
                        dialog.dismiss();
                    }
                    userLoginDialogs.clear();
                }

            }
        });
        authorized = true;

        SkynetCache.get().put("IsAuthorized", true);

        Player p = account.player;

        Sina sina = account.sina;
        Tencent tencent = account.tencent;
        Renren renren = account.renren;
        // 发起当前账号登出事件
        if (this.account != null) {
            // Runs only when an earlier account exists, since a first login has nothing to log
            // out. The current openid field is sent, which dlogLoginTrack last set.
            dlogLogoutTrack(this.account.player.id, openid, this.account.game.id);
        } else {
            LogUtil.d("SkynetDlog", "mAccount is null, dlogLogoutTrack no report!");
        }
        this.account = account;
        // Ids are cached under both the capitalised and the lowercase key, because
        // invokeOnLoginListener and dlogLoginTrack write and read both spellings.
        SkynetCache.get().put("Userid", account.player.id);
        SkynetCache.get().put("Gameid", account.game.id);

        SkynetCache.get().put("userid", account.player.id);
        SkynetCache.get().put("gameid", account.game.id);
        SkynetCache.get().put("openid", openid);
        // 上传未登录或失败时离线保存的成就
        OfflineDB.getInstance().clearUnpostAchivements();

        // 存储账号信息
        if (tencent != null && !TextUtils.isEmpty(tencent.name)
                && (mLoginType == QQ_LOGIN_TYPE
                || mLoginType == WEIXIN_LOGIN_TYPE || mLoginType == QQ_WEB_LOGIN_TYPE)) {
            // The saved name depends on the login type. Types 0 to 2 use the linked social name
            // when it is non-empty, then type 3 and type 4 use theirs; any other case uses the
            // phone, or the nickname when no phone is set. For example, type 3 with an empty name
            // falls through to the phone branch.
            userHelper.saveUser(tencent.name, p.id);
        } else if (sina != null && !TextUtils.isEmpty(sina.name)
                && mLoginType == SINA_LOGIN_TYPE) {
            userHelper.saveUser(sina.name, p.id);
        } else if (renren != null && !TextUtils.isEmpty(renren.name)
                && mLoginType == RENREN_LOGIN_TYPE) {
            userHelper.saveUser(renren.name, p.id);
        } else {
            if (!TextUtils.isEmpty(p.phone)) {
                userHelper.saveUser(p.phone, p.id);
            } else {
                userHelper.saveUser(p.nickname, p.id);
            }
        }

        // Online games also count the app start and load the privacy info, the grade and the
        // payment group, each as its own request.
        if (SkynetConfig.isOnlineGame()) {
            // 统计启动次数
            analysisStartApp();
            getPrivacy(p);
            getPlayerGrade();
            delayedShowWindown();
        }

        String id = account.player.id;
        String extra = extraInfo;

        SocialLoginIdCallback openIdCallback = new SocialLoginIdCallback(this, p);

        HashMap args = new HashMap();
        // player_id is sent in every case, and extraInfo only when the caller gave a non-empty
        // value.
        args.put("player_id", id);

        if (!TextUtils.isEmpty(extra)) {
            args.put("extraInfo", extra);
        }
        com.s1.lib.internal.ApiClient.request(
                "POST",
                "account/openid_sessionid",
                args,
                4353,
                SocialLoginId.class,
                openIdCallback
        );
    }

    /**
     * 获取用户游戏等级
     */
    private void getPlayerGrade() {
        // The response type is GradeInfo, and getExtendValue reads gradeInfo for GRADE_ID.
        com.s1.lib.internal.ApiClient.request(
                "GET",
                "game/v2/get_player_grade",
                null,
                257,
                GradeInfo.class,
                new GradeInfoCallback(this)
        );
    }

    /**
     * 统计的启动次数
     */
    private void analysisStartApp() {
        // Reports the app's versionName to the analysis plugin. Any exception is swallowed, so a
        // login success does not depend on analysis.
        String major;
        try {
            AdAnalysisPluginInterface ap = (AdAnalysisPluginInterface) PluginManager
                    .getDefault(null).findPlugin("analysis");
            Context appContext = SkynetCache.get().getApplicationContext();
            PackageInfo info = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            major = info.versionName;
            ap.analysisStartApp(appContext, major);
        } catch (Exception e) {
        }
    }

    /**
     * Finishes an identity check. It copies fields from the server result into json by type, gives
     * the json to resultHandler with status OK, then calls the login listeners. Type 1 reads
     * errorcode and type 2 reads code, each with msg and is_adult. Type 3 and unknown types add
     * nothing.
     */
    final void returnLoginCallBack(JsonObject json, Object result, int type) { // 公共提示消息
        JSONObject jsobj;
        switch (type) {
            case 1:// 状态校验的消息
                try {
                    Log.d(TAG, "/card/get_certification before " + result.toString());

                    jsobj = new JSONObject(result.toString());
                    json.addProperty("code", jsobj.getString("errorcode"));
                    json.addProperty("msg", jsobj.getString("msg"));
                    json.addProperty("is_adult", jsobj.getString("is_adult"));
                } catch (JSONException e) {
                    Log.d(TAG, "/card/get_certification JSONException " + result.toString());
                    // After a parse failure, type 1 reruns as type 3, which adds no fields but
                    // still delivers the result. The return stops this call from delivering it a
                    // second time.
                    returnLoginCallBack(json, result, 3);
                    return;
                }
                break;
            case 2:// 状态校验的消息
                try {
                    jsobj = new JSONObject(result.toString());
                    json.addProperty("code", jsobj.getString("code"));
                    json.addProperty("msg", jsobj.getString("msg"));
                    json.addProperty("is_adult", jsobj.getString("is_adult"));
                } catch (JSONException e) {
                    // Unlike type 1, a type 2 parse failure only logs and goes on with the fields
                    // added before the failing key.
                    Log.d(TAG, "/card/check_card Exception " + result.toString());
                }
                break;
            case 3:
                break;
            default:
                break;
        }
        Log.d(TAG, "身份认证返回的数据" + json.toString());

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);

        // Login listeners below are notified even when no result handler is set. The notice dialog
        // appears for every flow except a guest login with signLoginType 2.
        if (resultHandler != null) {
            if (!(LoginStatus == 8 && signLoginType == 2)) {

                LoginNoticeDialog dialog = new LoginNoticeDialog(mActivity);
                dialog.show();
            }
            resultHandler.onHandlePluginResult(pluginResult);
        }
        /**
         * 调用用户登陆状态监听
         */
        invokeOnLoginListener();
    }

    /**
     * Dlog集成 发起登录事件
     */
    final void dlogLoginTrack(String playerid, String accessToken, String gid) {
        // Does nothing when the tracking classes are absent. The access token given here becomes
        // the openid field and cache entry, which the next account switch sends with its logout
        // event. The gid preference is removed before it is written again.
        if (dlogIsEnable()) {
            openid = accessToken;
            //立即更新session中的openid字段
            SkynetCache.get().put("openid", openid);

            SkynetCache.get().put("userid", playerid);
            SkynetCache.get().put("gameid", gid);
            // 发起登录事件
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("PlayerLogin", new Class[]{String.class,
                            String.class, String.class}, new Object[]{playerid,
                            accessToken, gid});
            // 记录gid号
            com.s1.lib.utils.PrefUtil.remove("key_online_game_dlog_gid");
            com.s1.lib.utils.PrefUtil.putString("key_online_game_dlog_gid", gid);

        }
    }

    /**
     * Dlog集成 发起注销事件
     */
    private void dlogLogoutTrack(String playerid, String accessToken,
                                 String gameid) {
        if (dlogIsEnable()) {
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("PlayerLogout", new Class[]{String.class,
                            String.class, String.class}, new Object[]{playerid,
                            accessToken, gameid});
        }
    }

    /**
     * Dlog集成 发起注册事件
     */
    final void dlogRegisterTrack(String playerid, String accessToken, String gid) {
        // Registration counterpart of dlogLoginTrack. Unlike that method, it leaves openid and the
        // cache untouched.
        if (dlogIsEnable()) {
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("PlayerRegister", new Class[]{String.class,
                            String.class, String.class}, new Object[]{playerid,
                            accessToken, gid});
        }
    }

    /**
     * Dlog集成 发起自定义事件
     */
    final void dlogAuthTrack(String eventID, String param, String value) {
        // Sends a custom event made of three strings. The JS bridge calls it with empty param and
        // value for its close and success events.
        if (dlogIsEnable()) {
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("CustomEvent", new Class[]{String.class,
                            String.class, String.class}, new Object[]{eventID,
                            param, value});
        }
    }

    /**
     * 判定dlog是否可用 true是，false否
     */
    private static boolean dlogIsEnable() {
        // Checks for the tracking class without initialising it (the second argument is false), on
        // every call and without caching. Catching Throwable covers ClassNotFoundException and
        // linkage errors alike.
        boolean ret = false;
        // 通过反射判定dlog包是否存在
        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, UserPlugin.class.getClassLoader());
            ret = true;
        } catch (Throwable e) {
            LogUtil.e("SkynetDlog", "dlog jar is no found!");
        }
        return ret;
    }

    /**
     * PrivacyInfoCallback gets the player along with the answer, which is parsed as PrivacyInfo
     * for the safe-level methods.
     */
    private void getPrivacy(final Player p) {
        com.s1.lib.internal.ApiClient.request(
                "POST", "accounts/getPrivacy", null,
                4353,
                PrivacyInfo.class, new PrivacyInfoCallback(this, p)
        );
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    public PlayerGroup getPlayerGroup() {
        return playerGroup;
    }

    /**
     * Score from 0 to 100: 40 for a security question, 20 for a password when getSystemPwd is
     * empty, and 40 for an activated phone. For example, a question and a phone without a password
     * give 80, and no privacy info gives 0.
     */
    public int caculateSafeLevel() {
        int level = 0;
        if (privacyInfo != null) {
            if (!TextUtils.isEmpty(privacyInfo.security_question)) {
                level = 40;
            }
            if (privacyInfo.has_password && TextUtils.isEmpty(getSystemPwd())) {
                level += 20;
            }
            if (privacyInfo.is_mobile_activate) {
                level += 40;
            }
        }
        return level;
    }

    /**
     * Counts one point each for a security question and an activated phone, and ignores the
     * password. Level 0 gives the first label, 1 the second, and the default branch gives the
     * third for 2.
     */
    public String newCaculateSafeLevel() {
        int level = 0;
        if (privacyInfo != null) {
            if (!TextUtils.isEmpty(privacyInfo.security_question)) {
                level = 1;
            }
            if (privacyInfo.is_mobile_activate) {
                level++;
            }
        }
        String levelName;
        switch (level) {
            case 0:
                levelName = "低";
                break;
            case 1:
                levelName = "中";
                break;
            default:
                levelName = "高";
                break;
        }
        return levelName;
    }

    @Override
    public void showSettingsPage() {
        // Posted so the activity starts from the main thread whatever thread the caller is on.
        post(new ShowSettingsTask(this));
    }

    void showSettingPanel() {
        Intent intent = new Intent(
                getApplicationContext(), SkynetSettingsActivity.class
        );
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Returns the stored quick-login password when the account nickname equals the quick-login
     * name and a password is stored. Otherwise it returns a masked placeholder when the account
     * has no password, or an empty string. It reads the account's nickname, so it needs a
     * logged-in account.
     */
    public String getSystemPwd() {
        if (getUserHelper() != null && getAccount().player.nickname.equals
                (getUserHelper().getQuicklyLoginName()) && getUserHelper().getQuicklyLoginPwd() != null) {
            return getUserHelper().getQuicklyLoginPwd();
        } else if (!privacyInfo.has_password) {
            return "******";
        }
        return "";
    }

    /**
     * Built on demand with the application context when no entry point has built one on an
     * activity.
     */
    public UITool getUiTool() {
        if (uiTool == null) {
            uiTool = new UITool(appContext, this);
        }
        return uiTool;
    }

    @Override
    public void getAccountInfo(String accessToken, String tokenSecret,
                               String verifier, PluginResultHandler resultHandler) {
    }

    AutoLoginDialog autoLoginDialog;

    /**
     * Runs VerifyCredentialsTask on the ApiClient executor, off the caller's thread. isLogin and
     * refreshToken go to the task, and cb gets the outcome.
     */
    public void getAccountInfo(LoginCallback cb, boolean isLogin,
                               boolean refreshToken) {
        LogUtil.d(TAG, "getAccountInfo");
        com.s1.lib.internal.ApiClient.getExecutor().execute(
                new VerifyCredentialsTask(this, isLogin, refreshToken, cb)
        );
    }

    public final class JsBridge {

        final UserPlugin plugin = UserPlugin.this;

        String uid;
        String gid;
        PluginResultHandler resultHandler;
        JsonObject jsonParams;

        public JsBridge(String uid, String gid, JsonObject jsonParams,
                        PluginResultHandler resultHandler) {
            this.uid = uid;
            this.gid = gid;
            this.jsonParams = jsonParams;
            this.resultHandler = resultHandler;
        }

        // 传入姓名、身份证、card_type，birthday参数内部可传入空
        @JavascriptInterface
        public final void getCertification(String name, String id,
                                           String card_type, String birthday) {
            // Forwards all four values to checkCard. card_type and birthday may be empty.
            checkCard(uid, gid, name, id, card_type, birthday, jsonParams,
                    resultHandler
            );
        }

        @JavascriptInterface
        public final void getCertification(String name, String id) {
            // card_type固定为1 birthday固定为空
            checkCard(uid, gid, name, id, "1", null, jsonParams, resultHandler);
        }

        /**
         * Posts the raw page result so JsCommitInfoTask handles it on the main thread with this
         * bridge.
         */
        @JavascriptInterface
        public final void onSumResult(String result) {
            post(new JsCommitInfoTask(this, result));
        }

        @JavascriptInterface
        public final void eventTypeClose() {
            LogUtil.e(TAG, "eventTypeClose");
            dlogAuthTrack("LDSDK_N001102", "", "");
            verifyDialog.cancel();
        }

        @JavascriptInterface
        public final void eventTypeSuccess() {
            LogUtil.e(TAG, "eventTypeSuccess");
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. It dismisses the dialog, logs the success event and
                    // returns the stored jsResult as a type 2 result.
                    verifyDialog.dismiss();
                    dlogAuthTrack("LDSDK_N001101", "", "");
                    returnLoginCallBack(jsonParams, jsResult, 2);
                }
            });
        }
    }

    Dialog verifyDialog = null;

    /**
     * Starts CheckCardTask on the executor. The task takes card_type before id, unlike this
     * method's parameter order.
     */
    private void checkCard(String uid, String gid, String name, String id,
                           String card_type, String birthday, JsonObject jsonParams,
                           PluginResultHandler resultHandler) {
        com.s1.lib.internal.ApiClient.getExecutor().execute(
                new CheckCardTask(this, uid, gid, name, card_type, id, birthday)
        );
    }

    /**
     * Starts GetCertificationTask on the executor with the name, json and handler, off the
     * caller's thread.
     */
    void finishLogin(String uid, String gid, final String name,
                                  final JsonObject jsonParams, PluginResultHandler resultHandler) {
        com.s1.lib.internal.ApiClient.getExecutor().execute(
                new GetCertificationTask(this, uid, gid, name, jsonParams, resultHandler)
        );
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Returns null here, which makes writeTraceCurrentTimeProperties take the helper's last user
     * id.
     */
    @Override
    public PluginResult getCurrentPlayer() {
        return null;
    }

    @Override
    public void traceCurrentTimeGameData(HashMap<String, String> params) {
        // When not logged in or with no network, the params are saved to file, replacing any set
        // saved earlier. Otherwise the saved set is submitted for upload first, and the new
        // params, if non-empty, are submitted after it on the same executor.
        if (!isAuthorized() || (! isServerReachable())) {
            writeTraceCurrentTimeProperties(params);
        } else {
            // 发送保存的追踪信息
            com.s1.lib.internal.ApiClient.getExecutor().execute(
                    new PendingTraceUploadTask(this)
            );
            if (params != null && params.size() != 0) {
                // 发送当前追踪信息
                com.s1.lib.internal.ApiClient.getExecutor().execute(
                        new UploadGameInfoTask(this, params)
                );
            }

        }

    }

    private void postTraceCurrentData(HashMap<String, String> params) {
        if (params != null && params.size() != 0) {
            com.s1.lib.internal.ApiClient.getExecutor().execute(
                    new UploadGameInfoTask(this, params)
            );
        }
    }

    /**
     * Saves trace data to be uploaded later, as a serialized map of uid to params. They are kept
     * as given: the upload encodes them (PendingTraceUploadTask sends them as UploadGameInfoTask).
     */
    final void writeTraceCurrentTimeProperties(HashMap<String, String> params) {
        String uid = null;
        if(getCurrentPlayer() == null){
            uid = userHelper.getLastUserId();
        }else{
            Player p = getCurrentPlayer().asObject(Player.class);
            uid = p.id;
        }

        // Nothing is written without a uid or params. The params are copied and wrapped as {uid:
        // params}, and MODE_PRIVATE replaces the file, so only the latest set is kept.
        if (uid != null && params != null) {
            HashMap<String, String> values = new HashMap<String, String>(params);
            HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
            map.put(uid, values);
            java.io.FileOutputStream fis;
            // A write failure is ignored, and that set is not kept.
            try {
                fis = appContext
                        .openFileOutput(
                                TRACE_PROPERTIES_FILE, Context.MODE_PRIVATE
                        );
                UserPlugin.serializable(fis, map);
                fis.close();
            } catch (FileNotFoundException e) {

            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes one object with Java serialization and flushes it, leaving the caller to close the
     * stream. Errors are printed and swallowed.
     */
    public static void serializable(java.io.FileOutputStream fos, Object obj) {
        java.io.ObjectOutputStream oos;
        try {
            oos = new java.io.ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits an upload of the saved trace set on the executor, with no new params.
     */
    void postLastTraceCurrentData() {
        com.s1.lib.internal.ApiClient.getExecutor().execute(new PendingTraceUploadTask(this));

    }

    /**
     * Reads one serialized object and returns null on any read or class error, so callers must
     * check for null.
     */
    public static Object unSerializable(FileInputStream fis) {
        java.io.ObjectInputStream ois;
        try {
            ois = new java.io.ObjectInputStream(fis);
            return ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new map whose keys and non-null values are URL-encoded with the one-argument
     * URLEncoder.encode, which uses the platform default charset. Null values stay null. For
     * example, {"a b": "x&y"} becomes {"a+b": "x%26y"}.
     */
    public static HashMap<String, String> encodeHashMap(
            HashMap<String, String> map
    ) {
        HashMap<String, String> param = new HashMap<String, String>();
        Set<Entry<String, String>> paramsSet = map.entrySet();
        Iterator<Entry<String, String>> it = paramsSet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> element = it
                    .next();
            String key = element.getKey();
            String value = element.getValue();
            if (value != null) {
                value = URLEncoder.encode(value);
            }
            param.put(URLEncoder.encode(key), value);
        }
        return param;
    }

    public boolean isServerReachable() {
        return com.s1.lib.utils.NetworkUtil.isNetworkAvailable(appContext);
    }

    @Override
    public void getCurrentPlayerScore(String leaderboardId, String timeScope, PluginResultHandler resultheHandler) {
    }

    @Override
    public void storeGameDocument(String key, byte[] data,
                                  PluginResultHandler resultHandler) {
        // Needs a non-empty key, non-empty data and a login. If any is missing, nothing is sent
        // and the handler is not called.
        if (!TextUtils.isEmpty(key) && data.length != 0 && isAuthorized()) {
            com.s1.lib.internal.ApiClient.getExecutor().execute(
                    new UploadArchiveTask(this, key, data, resultHandler)
            );
        }
    }

    @Override
    public void downloadGameDocument(String key, PluginResultHandler handler) {
        // An empty key is ignored without calling the handler. This method has no login check.
        if (!TextUtils.isEmpty(key)) {
            com.s1.lib.internal.ApiClient.getExecutor().execute(
                    new DownloadArchiveTask(this, key, handler)
            );
        }
    }

    /**
     * Reads a URL fully into memory and returns the bytes, or null on any failure. Connect and
     * read each time out after 10 seconds, and data is copied in 1024-byte chunks. Both streams
     * are closed in finally, and close errors are ignored.
     */
    final byte[] downloadFile(String source) {
        ByteArrayOutputStream arrayOutputStream = null;
        InputStream inputStream = null;

        byte[] result = null;

        try {
            URL url = new URL(source);
            URLConnection conn = url.openConnection();

            // 为连接设置超时时间
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            conn.connect();

            inputStream = new BufferedInputStream(conn.getInputStream());
            arrayOutputStream = new ByteArrayOutputStream();
            int len;

            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, len);
            }
            arrayOutputStream.flush();
            result = arrayOutputStream.toByteArray();
        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {

            try {
                if (arrayOutputStream != null) {
                    arrayOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Expects a body shaped like {"result":{"url":"..."}}. A missing key throws JSONException, and
     * a result that is not an object throws ClassCastException.
     */
    final String getUrlFromJson(String json) throws JSONException {
        return ((JSONObject) new JSONObject(json).get("result")).getString("url");

    }

    @Override
    public void showForumPage(final Activity activity) {
        post(new ShowForumDialogTask(this, activity));
    }

    /**
     * Returns the weakly held activity when a weak reference exists, even if it has already been
     * collected and reads null. mActivity is used only when no weak reference was ever set.
     */
    public Activity getActivity() {
        return null == activityRef ? mActivity : activityRef.get();
    }

    /**
     * Dialogs must be shown from the main thread, so the task is posted there with needCutOver.
     */
    private void showAutoLoginView(final Activity activity, final boolean needCutOver) {
        LogUtil.d(TAG, "showAutoLoginView!!!");
        post(new ShowUidisposeDialogTask(this, activity, needCutOver));
    }

    /**
     * Handles the codes registered in the constructor. Codes 8193 to 8196 expect an Activity in
     * message.obj, 8198 hides the float layer of the current activity, and 8199 passes a Uri to
     * the forum dialog.
     */
    @Override
    public void handlePluginMessage(Message message) {
        switch (message.what) {
            case 8193:
                showForumPage((Activity) message.obj);
                break;
            case 8194:
                showModifyPwdPage((Activity) message.obj);
                break;
            case 8195:
                showBindPhonePage((Activity) message.obj);
                break;
            case 8196:
                showKeepSafePage((Activity) message.obj);
                break;
            case 8198: {
                Activity activity = getActivity();
                // With no current activity nothing is hidden. Failures in the plugin lookup or the
                // hide are printed and ignored.
                if (activity != null)
                    try {
                        FloatLayerInterface floatLayer = (FloatLayerInterface) PluginManager
                                .getDefault(null).findPlugin("float_layer");
                        floatLayer.hideFloatView(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            break;
            case 8199:
                // 获取结果处理器
                int requestCode = message.arg1;
                // Results carrying any request code other than the requestCode field are ignored,
                // and the forum dialog only gets URIs for that code.
                if (requestCode != this.requestCode) {
                    return;
                }
                // The Uri is dropped when no forum dialog exists.
                Uri uri = (Uri) message.obj;
                if (forumDialog != null) {
                    forumDialog.onResult(uri);
                }
                break;
        }
    }

    public void showModifyPwdPage(final Activity activity) {
        post(new ShowModifyPwdTask(this, activity));
    }

    public void showBindPhonePage(Activity activity) {
        post(new ShowBindPhoneTask(this, activity));
    }

    public void showKeepSafePage(Activity activity) {
        post(new ShowKeepSafeTask(this, activity));
    }

    /**
     * Login type codes stored in mLoginType. onAccountRetrieveSucceeded treats 0 to 2 as one group
     * when it picks the name to save.
     */
    public static int QQ_LOGIN_TYPE = 0; // QQ登录
    public static int WEIXIN_LOGIN_TYPE = 1; // 微信登录
    public static int QQ_WEB_LOGIN_TYPE = 2; // QQWeb登录

    public static int SINA_LOGIN_TYPE = 3; // 新浪登录
    public static int RENREN_LOGIN_TYPE = 4; // 人人网登录
    public static int LEDOU_LOGIN_TYPE = 5; // 乐逗登录
    public static int LEDOU_GUEST_TYPE = 6;  //游客登录

    /**
     * Created when the class loads, which runs the constructor's event registrations once.
     * getInstance returns it.
     */
    static UserPlugin sInstance = new UserPlugin();

    /**
     * Verify code sent with the name-and-password and OAuth requests. The UI entry points reset it
     * to empty.
     */
    public String verifycode = "";


    /**
     * Keeps the last stored nickname unless the given name is new. A new name is saved as the
     * quick-login name and the previous last nickname is returned instead. The stored last login
     * name is always saved in masked form.
     */
    public String uniteUserName(String nickName) {
        // 如果线上nick_name为手机号，且登录用户名也为手机号的情况下，只修改登录的用户名
        String currentNickName = (String) getExtendValue("NICK_NAME");
        String mobile = (String) getExtendValue("PLAYER_PHONE_NUMBER");
        // An empty input falls back to the last stored name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = userHelper.getLastUser();
        }
        // A name equal to the last name, to the account nickname, or whose masked form equals the
        // phone is kept. For example, with last name "alice" and input "bob", bob becomes the
        // quick-login name and alice is saved and returned. The returned value is unmasked, though
        // the saved one is masked.
        if (nickName.equals(userHelper.getLastUser()) || nickName.equals(currentNickName)
                || hideMobile(nickName).equals(mobile)) {
        } else {
            userHelper.setQuicklyLoginName(nickName);
            nickName = userHelper.getLastUser();
        }
        userHelper.saveUser(
                hideMobile(nickName),
                getInstance().getUserHelper().getLastUserId()
        );
        return nickName;
    }

    /**
     * 隐藏手机号
     *
     * @param mobile
     * @return
     */
    public String hideMobile(String mobile) {
        // Masks characters 4 to 7 of a matching number. The pattern accepts nine digits,
        // optionally preceded by 13, 15 or 18, so "13812345678" becomes "138****5678" and a plain
        // "123456789" becomes "123****89". Null and non-matching strings come back unchanged.
        if (mobile != null && mobile.matches("^((13)|(15)|(18))?\\d{9}$")) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    @Override
    public void setPreventInfatuateListener(PluginResultHandler h) {
        // Delegates to the PreventInfatuate instance for the activity currently held in the cache,
        // as commitGameTime below also does.
        PreventInfatuate.getInstance(SkynetCache.get().getCurrentActivity()).setPreventInfatuateListener(h);
    }

    @Override
    public void commitGameTime() {
        PreventInfatuate.getInstance(SkynetCache.get().getCurrentActivity()).commitGameTime();
    }

    /**
     * Uses the same markers as quicklyLogin but sends the user's verify code and codeType as the
     * openid type, with RegisterCallback. The params are kept in registerLoginParams first.
     */
    public void register(LoginParams loginParams) {
        LogUtil.d(TAG, "register!!!");
        registerLoginParams = loginParams;
        mLoginType = LEDOU_LOGIN_TYPE; // 默认乐逗账号登录
        signLoginType = 1;
        signLoginName = loginParams.username;
        LoginStatus = 3;
        registerUser(
                loginParams.username, loginParams.password, loginParams.verifyCode,
                loginParams.codeType, true, new RegisterCallback(this, loginParams)
        );
    }

    /**
     * Runs RegisterTask on the executor, off the caller's thread. cb receives the server answer.
     */
    public void registerUser(String username, String password,
                             String code, String openid_type, final boolean isAuto,
                             com.s1.lib.internal.RequestCallback cb) {
        LogUtil.d(TAG, "registerUser!!!");
        com.s1.lib.internal.ApiClient.getExecutor().execute(
                new RegisterTask(this, openid_type, username, code, password, cb)
        );
    }


    @Override
    public void login(Activity activity, String extraInfo, UserInterface.Type type, PluginResultHandler handler) {
    }

    /**
     * Sends the new name as user_name. 0x1101 equals the 4353 used elsewhere.
     * AccountChangeCallback receives the handler and the name.
     */
    @Override
    public void requestModifyName(final String nick_name, final PluginResultHandler h) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_name", nick_name);
        com.s1.lib.internal.ApiClient.request("POST", "accounts/updateUserName", params, 0x1101, null,
                new AccountChangeCallback(this, h, nick_name));
    }

    @Override
    public String getConfig(String key) {
        return resourceLoader.getConfig(key);
    }

    @Override
    public com.s1.lib.internal.ResourceManager getResourceManager() {
        return resourceManager;
    }

    public com.s1.lib.internal.ConfigLoader getResourceLoader() {
        return resourceLoader;
    }

    public UserHelper getUserHelper() {
        return userHelper;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getString(String key) {
        return resourceManager.getString(key);
    }

    @Override
    public Drawable getDrawable(String key) {
        return resourceManager.getDrawable(key);
    }

    public int getColor(String key) {
        return resourceManager.getColor(key);
    }

    public float getDensity() {
        return density;
    }

    @Override
    public void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Sends the old and new passwords with type "2" to account/update_security. The answer reaches
     * the handler through AccountChangeCallback, with no name.
     */
    @Override
    public void modifyPwd(String oldPwd, String newPwd,
                          PluginResultHandler resultHandler) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("old_password", oldPwd);
        args.put("new_password", newPwd);
        args.put("type", "2");
        com.s1.lib.internal.ApiClient.request("POST", "account/update_security", args, 4353, null,
                new AccountChangeCallback(this, resultHandler, null));
    }

    /**
     * Main-looper handler behind post, postDelayed and removeCallbacks, so posted work runs on the
     * UI thread whatever thread calls them.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String KEY_LEDOU_ACCOUNT_LOGOUT = "isLedouAccountLogout";

    protected void showToast(String msg) {
        makeToast(msg);
    }

    /**
     * 保存token信息和accesstoke
     *
     * @param token_key
     * @param tokenSecret
     */
    public void saveToken(String token_key, String tokenSecret) {
        // Persists the pair through the helper and mirrors it into the cache with is_token_ready,
        // committing them together. loginDirectly repeats only the cache part, for a pair that is
        // already persisted.
        userHelper.saveTokenAndSecret(token_key, tokenSecret);
        SkynetCache cache = SkynetCache.get();
        cache.put("access_token", token_key);
        cache.put("token_secret", tokenSecret);
        cache.put("is_token_ready", true);
        cache.commit();

    }

    /**
     * Result interface for credential checks. The per-flow callbacks passed to getAccountInfo,
     * such as TokenLoginCallback and ModuleLoginCallback, implement it.
     */
    public interface LoginCallback {
        public void onLoginError(ServerError err);

        public void onLoginSuccess(Account account);
    }

    /**
     * 登陆的时候存的信息currentUser
     */
    public static class User extends com.s1.lib.internal.BaseBean {

        public String userID, username, avatarUrl;
    }

    /**
     * 验证码校验监听器
     */
    public interface VerifyCodeListener {

        /**
         * resultCode is one of the constants below: RESULT_OK 1, RESULT_ERROR -1 or RESULT_CANCEL
         * 2.
         */
        public void onVerifyComplete(int resultCode, String msg);

        int RESULT_OK = 1;
        int RESULT_ERROR = -1;
        int RESULT_CANCEL = 2;
    }

    /**
     * 乐逗账号登录信息
     */
    public static final class LoginParams {

        public int loginType;
        public String verifyCode;
        public String username;
        public String password;
        public VerifyCodeListener verifyListener;
        /**
         * Passed to registerUser as the openid type when registering.
         */
        public String codeType;

    }

    @Override
    public void showGuildView(Activity activity) {
        // Works only for logged-in users. Otherwise it logs an error and does nothing.
        if (!isAuthorized()) {
            Log.e(TAG, "please login first");
        } else {
            post(new ShowLoginDialogTask(this, activity));
        }
    }

    class SocialLoginBean extends com.s1.lib.internal.BaseBean {
        public int type;
        public int sort;

        private SocialLoginBean() {
        }
    }

    /**
     * Copies the last user id and the game id into the cache under both key spellings. It then
     * posts one NotifyLoginListenerTask for each plugin that implements OnLoginListener, and asks
     * the push plugin, when present, to bind the user id on the current activity.
     */
    private void invokeOnLoginListener() {
        PluginManager pm = PluginManager.getDefault(null);
        ArrayList<PluginInterface> list = pm.findAllPlugins(OnLoginListener.class);
        SkynetCache.get().put("Userid", getExtendValue("LAST_LOGIN_USER_ID"));
        SkynetCache.get().put("Gameid", getExtendValue("GID"));
        SkynetCache.get().put("userid", getExtendValue("LAST_LOGIN_USER_ID"));
        SkynetCache.get().put("gameid", getExtendValue("GID"));
        for (PluginInterface i : list) {
            if (i instanceof OnLoginListener) {
                post(new NotifyLoginListenerTask(this, i));
            }
        }

        invokePluginMethod("push", "bindUidAndUdid", new Class[]{Activity.class, String.class},
                new Object[]{SkynetCache.get().getCurrentActivity(), (String) SkynetCache.get().get("Userid")});
    }

    private static Object invokePluginMethod(String pluginName,
                                             String methodName, Class<?>[] argTypes, Object[] args) {
        Object result = null;
        PluginManager pm = PluginManager.getDefault(null);
        PluginInterface ip = pm.findPlugin(pluginName);
        // A game without that plugin (e.g. no "push") skips the call.
        if (ip != null) {
            result = ip.invoke(methodName, argTypes, args);
        }
        return result;
    }

    public static final class OAuthInfo {

        public String token;
        public String openId;
        public String appKey;

        public int level;

        public float ratio;

    }

    /**
     * 跳转到社会化选项的登录界面
     */
    private void getSocialLoginList() {
        // While socialLoginLoaded is false, the main panel is posted at once without the server
        // list. Otherwise the local modules are read. When the auto-login dialog asks for the
        // login view, the last third-party list comes from the cache, or, if that is empty, is
        // rebuilt from the modules of type 2 and 3.
        if (socialLoginLoaded == false) {
            post(new ShowMainPanelTask(this));
            return;
        }
        socialLoginModules = new ArrayList<SocialLoginModule>();
        SocialLoginHelper helper = SocialLoginHelper.getInstance(getApplicationContext());

        List<SocialLoginModule> modules = helper.getModules();

        LogUtil.d(TAG, "social login bean size=" + modules.size());
        LogUtil.d(TAG, "getSocialLoginList mAutoLoginDialog:" + autoLoginDialog);

        if (autoLoginDialog != null && autoLoginDialog.isShowLoginView) {
            lastSocialModules = (List<SocialLoginModule>) SkynetCache.get().get(KEY_LAST_THIRED_LOGIN_LIST);
            LogUtil.d(TAG, "getSocialLoginList mAutoLoginDialog.isShowLoginView last_modules:" + lastSocialModules);
            if (lastSocialModules == null || lastSocialModules.size() == 0) {
                lastSocialModules = new ArrayList<SocialLoginModule>();
                for (SocialLoginModule module : modules) {
                    if (module.type >= 2 && module.type < 4) {
                        lastSocialModules.add(module);
                        LogUtil.d(TAG, "social login final bean=" + module.type);
                    }
                }
            }
        }

        HashMap<String, Object> args = new HashMap<String, Object>();
        {
            // The request carries the consumer key, game version and channel. SocialLoginCallback
            // receives the local modules together with the answer.
            args.put("consumer_key", SkynetCache.get().getConsumerKey());
            args.put("game_version", SkynetCache.get().getConfig("game_version"));
            args.put("channel_id", SkynetCache.get().getChannelId());
        }

        com.s1.lib.internal.ApiClient.request(
                "GET", "service/social_login", args,
                257, ArrayList.class,
                new SocialLoginCallback(this, modules)
        );
    }

    @Override
    public Object getExtendValue(String key) {
        boolean isEmpty = TextUtils.isEmpty(key);
        try {
            if (!isEmpty) {
                if (key.equals("GID")) {
                    return getAccount().game.id;
                } else if (key.equals("PID")) {
                    return getAccount().player.id;
                } else if (key.equals("NICK_NAME")) {
                    return getAccount().player.nickname;
                } else if (key.equals("PLAYER_PAYMENT_GROUP")) {
                    return getAccount().paymentGroup;
                } else if (key.equals("LAST_LOGIN_NICK_NAME")) {
                    return userHelper.getLastUser();
                } else if (key.equals("LAST_LOGIN_USER_ID")) {
                    return userHelper.getLastUserId();
                } else if (key.equals("GRADE_ID")) {
                    return gradeInfo.gradeId;
                } else if (key.equals("PLAYER_PHONE_NUMBER")) {
                    return getAccount().player.phone;
                } else if (key.equals("OPEN_ID")) {
                    return openid;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void showVerifycdoePanel(List<SocialLoginModule> modulesList, HashMap<String, Object> maps) {
        closeLoadingBar();
        VerifyCodePanel panel = new VerifyCodePanel();
        Activity activity = getActivity();
        // The panel is set up only with an activity, the main dialog, at least one module,
        // resources and a non-empty map. If anything is missing, it reports ERROR with the
        // chat_login_fail text, or with an empty text when there are no resources.
        if (activity != null && mainPanelDialog != null && modulesList != null && modulesList.size() > 0 &&
                resourceManager != null && maps != null && maps.size() > 0) {
            panel.setup(activity, modulesList, maps, resourceManager, mainPanelDialog);
        } else {
            String errorString = "";
            if (resourceManager != null) {
                errorString = resourceManager.getString("chat_login_fail");
            }
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(
                        PluginResult.Status.ERROR, errorString));
            }
        }
    }
    @Override
    public void ledouAccountLogout(PluginResultHandler h) {
        // Runs LedouLogoutTask on the executor with the handler.
        com.s1.lib.internal.ApiClient.getExecutor().execute(new LedouLogoutTask(this, h));
    }
    GradeInfo gradeInfo;

    class GradeInfo {
        public String gradeName;
        public int gradeId;
    }
    /**
     * Logs in with the pair saved earlier through the helper, and leaves LoginStatus as it was.
     * Both parts must be present. If either is missing, cb gets err_code -1 with the
     * unmatched_username_pwd text, and a null cb gets nothing.
     */
    public void loginDirectly(LoginCallback cb, int type) {
        LogUtil.i(TAG, "loginDirectly");
        mLoginType = type;
        signLoginType = 2;
        String token = userHelper.getAccessToken();
        String secret = userHelper.getTokenSecret();
        if (token != null && secret != null) {
            SkynetCache cache = SkynetCache.get();
            cache.put("access_token", token);
            cache.put("token_secret", secret);
            cache.put("is_token_ready", true);
            cache.commit();

            LogUtil.d(TAG, "token=" + token);
            notifyLoginProcessStatus(true);
            getAccountInfo(cb, true, true);
        } else {
            ServerError err = new ServerError();
            err.err_code = -1;
            err.err_detail = getString("unmatched_username_pwd");
            if (cb != null) {
                cb.onLoginError(err);
            }
        }
    }

    private boolean loginInProgress;

    public void notifyLoginProcessStatus(boolean status) {
        LogUtil.i(TAG, "set login in process " + status);
        loginInProgress = status;
    }
    /**
     * When false, getSocialLoginList shows the main panel without asking the server for the list.
     */
    boolean socialLoginLoaded = true;
    /**
     * Open id of the current session. dlogLoginTrack sets it, onAccountRetrieveSucceeded caches
     * it, and getExtendValue returns it for OPEN_ID.
     */
    private String openid = "";
    long guestLoginTime = 0;
    long lastTokenTime = 0;
    /**
     * Repeats the guest login with the stored activity, extraInfo and handler, so these must
     * already be set. guestLogin throws if either the activity or the handler is null.
     */
    public void guestLogin() {
        guestLogin(getActivity(), extraInfo, resultHandler);
    }

    /**
     * A missing activity or handler throws RuntimeException. A guest token saved under
     * guestAccountName is reused through GuestLoginTask. Without one, a new guest token is
     * requested.
     */
    @Override
    public void guestLogin(Activity activity, String extraInfo, PluginResultHandler resultHandler) {
        guestLoginTime = System.currentTimeMillis();
        LogUtil.d(TAG, "guestLogin");
        if (activity == null) {
            LogUtil.e("UserPlugin", "bindLedouAcount->Activity is null!");
            throw new RuntimeException("Activity can not be null !");
        }
        if (resultHandler == null) {
            LogUtil.e("UserPlugin", "bindLedouAcount->PluginResultHandler is null!");
            throw new RuntimeException("PluginResultHandler is null !");
        }
        this.resultHandler = resultHandler;
        this.mActivity = activity;
        this.activityRef = new WeakReference<Activity>(activity);
        this.extraInfo = extraInfo == null ? "" : extraInfo;
        // 游客登录：SocialLoginIdCallback 与 returnLoginCallBack 以 LoginStatus 8 识别
        mLoginType = LEDOU_LOGIN_TYPE;
        signLoginType = 2;
        LoginStatus = 8;
        userHelper.setGuest(true);
        Map<String, String> secret_access_token = AccountUtil.getInstance(activity.getApplicationContext())
                .readFromLoc(guestAccountName);
        if (null != secret_access_token) {
            // 直接调用api通讯
            saveToken(secret_access_token.get("token"),
                    secret_access_token.get("secret"));
            getGuestAccountInfo(new GuestLoginCallback(this), true, false);
        }else {
            ledouGuestLogin();
        }
    }

    /**
     * API kind 16 asks for a new guest token, and TokenCallback handles the reply.
     */
    final void ledouGuestLogin() {
        LogUtil.d(TAG, "ledouGuestLogin!!!");
        mLoginType = LEDOU_LOGIN_TYPE;
        signLoginType = 2;
        notifyLoginProcessStatus(true);
        com.s1.lib.internal.ApiRequest req = com.s1.lib.internal.ApiRequestFactory.create(
                getApplicationContext(), 16
        );
        req.setCallback(new TokenCallback(this));
        req.execute();
    }
    /**
     * Works like getAccountInfo but runs GuestLoginTask on the executor.
     */
    public void getGuestAccountInfo(LoginCallback cb, boolean isLogin,
                                    boolean refreshToken) {
        com.s1.lib.internal.ApiClient.getExecutor().execute(
                new GuestLoginTask(this, isLogin, refreshToken, cb)
        );
    }

}
