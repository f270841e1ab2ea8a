/*
 * Static entry point that a game calls for login, payment, sharing, forum, QR code and lifecycle
 * events, routing each call to a plugin that PluginManager looks up by name. initialize must run
 * first: it creates the single background api thread behind sApiHandler, writes the key, secret
 * and channel params into SkynetCache, loads all plugins and queues the init task. Many calls then
 * post a Runnable to that thread, so they run one at a time in posting order and return before the
 * plugin acts, with results coming back through the listener and callback types declared here. The
 * lifecycle methods forward each event to every lifecycle-listening plugin and then update the
 * shared mActivity and sHasInitializingDone, which several query methods read before they answer.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.dorribex.android.DorriBex;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.plugin.leisure.interfaces.QRCodeInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.a;

import java.util.ArrayList;
import java.util.Map;

/**
 * Declared abstract and holds only static members and static nested types, so it is used through
 * the class name and never instantiated.
 */
public abstract class Skynet {
    final static String TAG = Skynet.class.getSimpleName();
    /**
     * Activity the SDK currently works against. initialize and the api-thread tasks of onCreate
     * and onResume set it, the onPause task sets it to null, and the onRestart task requires it to
     * be null.
     */
    static Activity mActivity;
    /**
     * Set true only by the api-thread tasks of onCreate and onResume. isWXAppInstalled,
     * getSkynetUser, isAuthorized, isOperaterVersion and isWeixinTimelineSupported return false or
     * null while it is false, so they answer only after one of those tasks has run.
     */
    static boolean sHasInitializingDone;
    /**
     * Handler on the one background thread that initialize creates. Runnables posted here run one
     * after another in posting order, and the lifecycle methods depend on that order. It stays
     * null until initialize, which is exactly what checkInit tests.
     */
    public static Handler sApiHandler;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    final static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tests only that initialize has created sApiHandler. It does not test whether the init task
     * or plugin loading has finished; sHasInitializingDone tracks that instead.
     */
    public static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * Receives login outcomes: onCallBack gets one of the type codes below, and onUserLoggedIn
     * gets a Bundle keyed by the EXTRAS_ names.
     */
    public static interface LoginListener {

        public static final int USER_CANCEL = 1; //user login cancel
        public static final int USER_SWITCH_ACCOUNT = 2; //user switch account
        public static final int USER_LOGOUT = 3; //user logout, not switch account
        public static final int USER_LOGOUT_CANCEL = 4; //user logout cancel
        public static final int USER_ERROR = 5;
        public static final int USER_LOGIN = 6;
        
        
        /**
         * Keys of the Bundle handed to onUserLoggedIn.
         */
        public static final String EXTRAS_EXTRA_INFO = "extra_info";
        public static final String EXTRAS_GAME_ID = "game_id";//游戏ID
        public static final String EXTRAS_SESSION_ID = "session_id";//会话ID 即token
        public static final String EXTRAS_LOGIN_CODE = "login_code";//登陆错误code
        public static final String EXTRAS_OPEN_ID = "open_id";

        // extrasMap:SessionID	String	会话ID 即token
        // 游戏ID game_id
        // open_id
        void onUserLoggedIn(Bundle extrasMap);

        void onCallBack(int type);
    }

    public static interface SaveGameDataCallback {
        public void onComplete(boolean isSuccess, String errorMsg);
    }

    public static interface DownloadGameDataCallback {
        public void onComplete(boolean isSuccess, byte[] binData);

    }

    public static interface ChargeCallback {
        public void onOrderCreated(String orderId, String totalFee,
                String desc);

        public void onChargePageFinished();
    }

    public static interface PostSnsCallback {
        public void onPostSnsSuccess();

        public void onPostSnsFailed(String errMsg);
    }

    public static interface VerifyCodeCallback {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR = 1;

        public void onReslut(int res, Object object);
    }

    public static interface OrderCallback {
        public void onOrderStatusGot(ArrayList<OrderInfo> orderInfos);

        public void onOrderStatusGotFailed(String errMsg);
    }

    public static interface PurchaseCallback {
        public void onPurchaseSucceeded(String orderId);

        public void onPurchaseFailed(String orderId, String errMsg);
    }

    public static interface ExitCallback {
        public void onExitConfirmed();

        public void onExitCanceled();
    }

    public static interface RedeemListener {
        public void onRedeemSucceed(String code);

        public void onRedeemFail(String errMsg);
    }

    public static interface OnGameExitCallBack {
        public void onNoConfirmDialogExit();

        public void onGameExit();
    }

    public static interface ForumCaptureListener {
        public String onCapture();
    }

    public static interface TimeListener {
        public void finish();
    }

    public static interface InitListener {
        void onSuccess();

        void onError(String msg);
    }

    public static interface OnCallBack {
        public void onComplete();
    }
    static InitListener mInitListener = null;

    /**
     * Passed to many charge, update and config calls below. Before it reaches a plugin it is
     * wrapped in a result handler such as CallBackResultHandler or DataCallBackResultHandler.
     */
    public abstract static class SkynetCallBack {
        public abstract void onSucceeded(String xmlmessage);

        public abstract void onFailed(String xmlmessage);
    }

    /**
     * Replaces any earlier listener. To be sure of getting the init result, set it before
     * initialize, because the api thread may run the init task at any moment after it is posted.
     */
    public static void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    /**
     * Must come before every method that uses sApiHandler. The steps run in a fixed order: create
     * the api thread once, store the credentials in SkynetCache and commit them, load all plugins
     * on the calling thread, start the logging plugin, and only then queue InitRunnable. If plugin
     * loading fails, a RuntimeException is thrown and no init task is queued.
     */
    @SuppressWarnings("deprecation")
    public static void initialize(Activity context,
            final SkynetSettings setting) {
        // Only the first call creates the thread. Later calls reuse the same handler, so all
        // queued work stays in one FIFO queue.
        if (sApiHandler == null) {
            HandlerThread thread = new HandlerThread("api_call_thread",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }
        mActivity = context;
        
        // Elapsed time for each stage (config check, cache write, plugin loading) is printed to
        // stderr.
        long t1 = System.currentTimeMillis();
        System.err.println("time start:"+t1);
        SkynetConfig.checkConfig(context);
        long t2 = System.currentTimeMillis();
        System.err.println("time checkconfig:"+(t2-t1));
        SkynetCache cache = SkynetCache.get(context);
        cache.put("consumer_key", setting.key);
        cache.put("consumer_secret", setting.secret);
        cache.put("channel_params", setting.getParams());
        cache.commit();
        cache.setCurrentActivity(context);
        long t3 = System.currentTimeMillis();
        System.err.println("time skynetcache:"+(t3-t2));
        // Loading runs on the caller's thread. If it fails, the exception leaves initialize before
        // InitRunnable is posted, although mActivity and the cache have already been written.
        if (!PluginManager.getDefault(context).loadAllPlugins()) {
            throw new RuntimeException("See logs above");
        }
        long t4 = System.currentTimeMillis();
        System.err.println("time plugin:"+(t4-t3));
        // The channel id is read only after the plugins have loaded. It is passed to the logging
        // plugin together with the key, the UDID and the SDK version.
        String channelId = SkynetCache.get().getChannelId();
        // A failure in the logging plugin is only logged, so initialize still queues its init
        // task.
        try {
            invokePluginMethod("dlog", "initDlogSdk", new Class[] { Context.class,String.class,String.class,String.class,String.class,String.class },
                    new Object[] { 
                    context.getApplicationContext(),a.a("sdk_manager_idreamsky_joint_game_id"),setting.key,channelId,SkynetCache.get().getNewUDID(),SkynetCache.get().getSdkVersion() });
        } catch (Exception e1) {
            LogUtil.d(TAG, "Skynet initialize  dlog->initDlogSdk fail Exception");
        }

        // The init task runs on the api thread, so initialize returns before it finishes. The
        // listener is read when the task runs, so setInitListener still takes effect if called
        // before that point. With no listener the result is dropped.
        sApiHandler.post(new InitRunnable(context, setting));
    }
    
    
    public static void setExtraObject(Object object ){
    }
    
    
    public static void setExtraBundle(Bundle mBundle){
    }
    

    /**
     * Returns false without asking the plugin until a lifecycle task has set sHasInitializingDone.
     */
    public static boolean isWXAppInstalled() {
        checkInit();
        if (!sHasInitializingDone) {
            return false;
        }
        WeixinInterface weixin = (WeixinInterface) PluginManager
                .getDefault(null).findPlugin("weixin");
        return weixin.isWXAppInstalled();

    }

    static LoginListener mLoginListener = null;

    /**
     * showLoginView gives the plugin a LoginResultHandler built with no listener argument, while
     * guestLogin and deviceLogin pass along the listener given to them.
     */
    public static void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    /**
     * Answers on the calling thread. It returns null before initialization completes, and also
     * when the plugin's status is anything other than OK.
     */
    public static SkynetUser getSkynetUser() {
        checkInit();
        if (!sHasInitializingDone) {
            return null;
        }
        UserInterface user = (UserInterface) PluginManager.getDefault(null)
                .findPlugin("user");
        PluginResult result = user.getSkynetUser();
        return result.getStatus() == PluginResult.Status.OK ? result
                .asObject(SkynetUser.class) : null;
    }
    
    /**
     * The login view is requested from the api thread, not the caller's thread, so this call
     * returns immediately.
     */
    public static void showLoginView(final Activity activity, final String extraInfo) {
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {

                UserInterface user = (UserInterface) PluginManager.getDefault(
                        null).findPlugin("user");
                // mLoginListener is read when the result arrives, so the listener set most recently
                // before that moment receives it.
                user.showLoginView(activity, extraInfo, new LoginResultHandler());

            }
        });
    }
    
    /**
     * Same queued flow as showLoginView, but it calls switchAccount with a
     * SwitchAccountResultHandler.
     */
    public static void changeAccount(final Activity activity, final String extraInfo) {
    	 checkInit();
         sApiHandler.post(new Runnable() {
             @Override
             public void run() {
                 UserInterface user = (UserInterface) PluginManager.getDefault(
                         null).findPlugin("user");
                 user.switchAccount(activity, extraInfo, new SwitchAccountResultHandler());
             }
         });
    }
    
    
    
    public static boolean isNeedChangeAccountButton(){
    	return true;
    }
    
    
    public static boolean isNeedEnterGameCenterButton(){
    	return true;
    }
    
    /**
     * Queued on the api thread like the login calls; showDashboard ends up here too.
     */
    public static void showUserSettingsPage() {
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {

                UserInterface user = (UserInterface) PluginManager.getDefault(
                        null).findPlugin("user");
                user.showSettingsPage();

            }
        });
    }

    /**
     * 
     * @param extraInfo
     * @param serverId
     */
    public static void showChargePage(String extraInfo, String serverId,
            String productName, ChargeCallback callback) {
        checkInit();
        // Arguments are copied into final locals so the anonymous Runnable can capture them.
        final ChargeCallback c = callback;
        final String sid = serverId;
        final String einfo = extraInfo;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                        .getDefault(null).findPlugin("charge");
                // This overload has no amount and no product name.
                charge.showChargeView(einfo, sid, new ChargeResultHandler(c));
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 
     * @param extraInfo
     * @param serverId
     * @param amount
     * @param productName
     */
    public static void showChargePage(String extraInfo, String serverId,
            float amount, String productName, ChargeCallback callback) {
        // All arguments go to ChargePageRunnable, which runs on the api thread after any work
        // already queued there.
        checkInit();
        final ChargeCallback c = callback;
        final String sid = serverId;
        final float amt = amount;
        final String einfo = extraInfo;
        final String pdn = productName;
        Runnable runnable = new ChargePageRunnable(c, amt, pdn, einfo, sid);
        sApiHandler.post(runnable);

    }

    /**
     * 
     * @param identify
     * @param price
     * @param productName
     * @param extraInfo
     * @param serverId
     */
    public static void purchaseProduct(String identify, float price,
            String productName, String extraInfo, String serverId, ChargeCallback callback) {
        // Same queued pattern as showChargePage, with the product identifier and price passed to
        // PurchaseProductRunnable.
        checkInit();
        final ChargeCallback c = callback;
        final String ident = identify;
        final String einfo = extraInfo;
        final String pdn = productName;
        final float amt = price;
        final String sid = serverId;
        Runnable runnable = new PurchaseProductRunnable(c, ident, amt, pdn, einfo, sid);
        sApiHandler.post(runnable);

    }

    /**
     * Posted like the charge calls, so it takes effect in queue order relative to them: any charge
     * call posted before this one runs first.
     */
    public static void setCharegeOnce(boolean chargeOnce) {
        checkInit();
        final boolean once = chargeOnce;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                        .getDefault(null).findPlugin("charge");
                charge.setCharegeOnce(once);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Unlike the queued user calls, this runs on the calling thread and does not wait for
     * sHasInitializingDone; checkInit only ensures initialize has been called.
     */
    public static void setTimeListener(TimeListener timeListener) {
        checkInit();
        UserInterface user = (UserInterface) PluginManager.getDefault(
                null).findPlugin("user");
        user.setPreventInfatuateListener(new TimeListenerResultHandler(timeListener));
    }

    /**
     * A direct, synchronous call into the user plugin, so the caller waits for as long as the
     * plugin takes.
     */
    public static void commitGameTime() {
        checkInit();
        UserInterface user = (UserInterface) PluginManager.getDefault(
                null).findPlugin("user");
        user.commitGameTime();
    }

    /**
     * Reads the LAST_LOGIN_USER_ID extend value synchronously. The cast expects the plugin to
     * store a String or null under that key.
     */
    public static String getUserId() {
        checkInit();
        UserInterface user = (UserInterface) PluginManager.getDefault(null)
                .findPlugin("user");
        return (String) user.getExtendValue("LAST_LOGIN_USER_ID");
    }

    public static String getUserNickName() {
        checkInit();
        UserInterface user = (UserInterface) PluginManager.getDefault(null)
                .findPlugin("user");
        // For example, a stored null and a stored empty string both come back as an empty string,
        // so callers never receive null.
        String userNickName = (String) user.getExtendValue("NICK_NAME");
        return userNickName == null || TextUtils.isEmpty(userNickName) ? ""
                : userNickName;
    }

    public static String getChannelId() {
        checkInit();
        // Read straight from the cache that initialize filled, with no plugin call.
        return SkynetCache.get().getChannelId();
    }

    public static void deviceLogin(Activity context, Map<String, Object> map,
            LoginListener loginListener) {
        checkInit();
        sApiHandler.post(new DeviceLoginRunnable(loginListener));
    }

    /**
     * Returns false before initialization completes or when no IsAuthorized entry exists. A
     * present entry must be a Boolean, and the cache is read twice: once for the null test and
     * once for the value.
     */
    public static boolean isAuthorized() {
        checkInit();
        if (!sHasInitializingDone) {
            return false;
        }
        return SkynetCache.get().get("IsAuthorized") == null ? false : (Boolean) SkynetCache
                .get().get("IsAuthorized");
    }

    /**
     * Passes its own listener to the plugin through LoginListenerResultHandler, so mLoginListener
     * plays no part in guest login.
     */
    public static void guestLogin(final Activity activity,
            final String extraInfo, final LoginListener loginListener) {
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                UserInterface user = (UserInterface) PluginManager.getDefault(
                        null).findPlugin("user");
                user.guestLogin(activity, extraInfo, new LoginListenerResultHandler(loginListener));
            }
        });
    }

    /**
     * Queued on the api thread. The plugin's result goes straight to pluginResultHandler with no
     * wrapping, and requestModifyName works the same way.
     */
    public static void modifyPwd(final String oldPwd, final String newPwd,
            final PluginResultHandler pluginResultHandler) {
        checkInit();
        final Runnable modifyPwdRunnable = new Runnable() {
            @Override
            public void run() {
                UserInterface user = (UserInterface) PluginManager.getDefault(
                        null).findPlugin("user");
                user.modifyPwd(oldPwd, newPwd, pluginResultHandler);
            }
        };
        sApiHandler.post(modifyPwdRunnable);
    }

    public static void requestModifyName(final String username,
            final PluginResultHandler pluginResultHandler) {
        checkInit();
        final Runnable modifyNickNameRunnable = new Runnable() {
            @Override
            public void run() {
                UserInterface user = (UserInterface) PluginManager.getDefault(
                        null).findPlugin("user");
                user.requestModifyName(username, pluginResultHandler);
            }
        };
        sApiHandler.post(modifyNickNameRunnable);
    }

    /**
     * Always throws, so callers must catch NoSuchFunctionException.
     */
    public static void logout(Context context) throws NoSuchFunctionException {
        throw new NoSuchFunctionException("没有实现此功能");
    }

    /**
     * Delegates to showUserSettingsPage.
     */
    public static void showDashboard(Context context, OnCallBack cb) {
        showUserSettingsPage();
    }

    public static void showGuildPage(final Activity activity) {
        checkInit();
        sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                UserInterface user = (UserInterface) PluginManager
                        .getDefault(null).findPlugin("user");
                user.showGuildView(activity);
            }
        });
    }
    
    /**
     * Only forwards the event to lifecycle plugins. Unlike the other lifecycle methods, it posts
     * no extra SDK task.
     */
    public static void onSaveInstanceState(Activity activity,final Bundle outState){
    	findPlugin("onSaveInstanceState", new Class[] { Activity.class ,Bundle.class}, new Object[] {activity,outState});
    }
    
    /**
     * Order on the api thread: each lifecycle plugin's onNewIntent, then NoUiNewIntentRunnable,
     * then PluginManager's own onNewIntent, which is timed and logged. Like every lifecycle
     * method, it uses sApiHandler without checkInit, so initialize must already have run.
     */
    public static void onNewIntent(final Intent intent){
    	findPlugin("onNewIntent", new Class[] { Intent.class }, new Object[] {intent});
    	sApiHandler.post(new NoUiNewIntentRunnable(intent));
    	sApiHandler.post(new Runnable() {

			@Override
			public void run() {
	    		long start = System.currentTimeMillis();
	            PluginManager.getDefault(mActivity).onNewIntent(intent);
	            LogUtil.d("api_call", "onNewIntent:"+(System.currentTimeMillis()-start)+"ms");
			}
    		
    	});
    }

    /**
     * Queues the plugin onCreate handlers and NoUiCreateRunnable, starts the push plugin on the
     * calling thread, then queues the task that records the activity, reloads plugins and sets
     * sHasInitializingDone. Because of queue order, the flag becomes true only after every plugin
     * onCreate task has finished.
     */
    public static void onCreate(Activity activity,Bundle skynetExtras){
    	findPlugin("onCreate", new Class[] { Activity.class ,Bundle.class}, new Object[] {activity,skynetExtras});
    	sApiHandler.post(new NoUiCreateRunnable(activity));
    	  
    	   
    	try {
			// Runs on the calling thread, not the api thread. A failure is logged and onCreate
			// continues.
			invokePluginMethod("push", "initPushSdk",
			        new Class[] { Activity.class }, new Object[] {activity});
		} catch (Exception e1) {
			LogUtil.d(TAG, "Skynet  onCreate() method  push->initPushSdk fail Exception");
		}
        sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				mActivity=activity;
				// Only on API level 10 and lower, the application theme is loaded as a drawable. A
				// missing resource is printed and otherwise ignored.
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
					try {
						mActivity.getResources().getDrawable(mActivity.getApplicationInfo().theme);
					} catch (NotFoundException e) {
						e.printStackTrace();
					}
					
				}
				// If reloading fails, the exception is thrown on the api thread, and this task
				// leaves sHasInitializingDone as it was.
				if (!PluginManager.getDefault(mActivity).loadAllPlugins(false))throw new IllegalStateException("Skynet.initialize() failed.");
	    		sHasInitializingDone = true;
				LogUtil.d("api_call", "onCreate:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    public static void onStart(Activity activity){
    	findPlugin("onStart", new Class[] { Activity.class }, new Object[] {activity});
    }
    
    /**
     * The queued task throws IllegalStateException if mActivity is still set, so it expects the
     * onPause task to have cleared it first. Calling onRestart without an earlier onPause
     * therefore fails on the api thread.
     */
    public static void onRestart(final Activity activity){
    	findPlugin("onRestart", new Class[] { Activity.class }, new Object[] {activity});
    	sApiHandler.post(new NoUiRestartRunnable(activity));
    	sApiHandler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			long start = System.currentTimeMillis();
    			if (mActivity != null) {
    				throw new IllegalStateException("This method should't be called");
    			}
    			mActivity = activity;
    			LogUtil.d("api_call", "onRestart:"
    			        + (System.currentTimeMillis() - start) + "ms");
        }
    });
    }
    
    /**
     * Forwards the event to plugins and tells the logging plugin on the calling thread. It then
     * queues a task that, as in onCreate, restores mActivity, reloads plugins and marks
     * initialization done.
     */
    public static void onResume(final Activity activity){
    	findPlugin("onResume", new Class[] { Activity.class }, new Object[] {activity});
    	sApiHandler.post(new NoUiResumeRunnable(activity));
    	try {
    		invokePluginMethod("dlog", "onResume",
    				new Class[] { Context.class }, new Object[] { activity });
    	}catch(Exception e){
    		LogUtil.d(TAG, "Skynet  onResume(activity) method  dlog->onResume fail Exception");
    	}
    	
    	sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start=System.currentTimeMillis();
				mActivity=activity;
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
					try {
						mActivity.getResources().getDrawable(mActivity.getApplicationInfo().theme);
					} catch (NotFoundException e) {
						e.printStackTrace();
					}
					
				}
				sHasInitializingDone = PluginManager.getDefault(mActivity).loadAllPlugins(false);
	    		sHasInitializingDone = true;
				LogUtil.d("api_call", "onResume:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    /**
     * The task that clears mActivity is posted after the plugin handlers and NoUiPauseRunnable, so
     * mActivity still holds the activity while those run.
     */
    public static void onPause(final Activity activity){
    	findPlugin("onPause", new Class[] { Activity.class }, new Object[] {activity});
    	sApiHandler.post(new NoUiPauseRunnable(activity));
    	try {
    		invokePluginMethod("dlog", "onPause",
    				new Class[] { Context.class }, new Object[] { activity });
    	}catch(Exception e){
    		LogUtil.d(TAG, "Skynet  onPause(activity) method  dlog->onPause fail Exception");
    	}
    	sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				mActivity=null;
				LogUtil.d("api_call", "onPause:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    /**
     * Queues the plugin handlers, NoUiStopRunnable and a timing log; mActivity is left untouched
     * here.
     */
    public static void onStop(Activity activity){
    	findPlugin("onStop", new Class[] { Activity.class }, new Object[] {activity});
    	sApiHandler.post(new NoUiStopRunnable(activity));
    	
    	sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				LogUtil.d("api_call", "onStop:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    /**
     * Same shape as onStop: plugin handlers, NoUiDestroyRunnable, then a timing log, with no
     * change to mActivity.
     */
    public static void onDestroy(Activity activity){
    	findPlugin("onDestroy", new Class[] { Activity.class }, new Object[] {activity});
    	sApiHandler.post(new NoUiDestroyRunnable(activity));
    	sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				LogUtil.d("api_call", "onDestroy:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    /**
     * Plugins receive only requestCode, resultCode and data. Unlike the other lifecycle methods,
     * the activity is not among the forwarded arguments.
     */
    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
    	findPlugin("onActivityResult", new Class[] {int.class,int.class, Intent.class }, new Object[] {requestCode,resultCode,data});
    	sApiHandler.post(new NoUiActivityResultRunnable(requestCode, resultCode, data));
    	sApiHandler.post(new Runnable() {
    		
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				LogUtil.d("api_call", "onActivityResult:"+(System.currentTimeMillis()-start)+"ms");
			}
		});
    }
    
    // forwards a lifecycle call to every plugin that listens for lifecycle events
    private static void findPlugin(final String method,final Class<?>[] argClasses,final Object[] args){
    	// Plugins are looked up on the calling thread, but each invoke runs on the api thread as
    	// its own Runnable. They therefore run in the order findAllPlugins returns them, and
    	// before anything the caller posts afterwards.
    	for(final PluginInterface pi:PluginManager.getDefault(null).findAllPlugins(OnLifeCycleListener.class)){
    		// The type is checked again even though the lookup was filtered by
    		// OnLifeCycleListener; any entry that fails the check is skipped.
    		if(pi instanceof OnLifeCycleListener){
    			sApiHandler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					pi.invoke(method, argClasses, args);
    				}
    			});
    		}
    	}
    }
    
    /**
     * Always throws, like logout.
     */
    public static void setGamePauseHandler(Activity activity, OnCallBack cb) throws NoSuchFunctionException {
        throw new NoSuchFunctionException("没有实现此功能");
    }

    public static void attachBaseContext(Context context, String jointId) {
    }
    
    /**
     * Uses findPluginWithoutInit instead of findPlugin and touches neither checkInit nor
     * sApiHandler, so it does not depend on initialize having run. It runs synchronously on the
     * calling thread.
     */
    public static void onApplicationCreate (final Context applicationContext){
    	ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(applicationContext).findPluginWithoutInit("charge");
    	charge.onApplicationCreate(applicationContext);

    	Log.d("skynet","Application initialize 2");
    }

    /**
     * Works in two steps. It first asks the forum plugin for ids through getForumIdsam; only when
     * the result carries a non-empty zone does it queue captureRunnable, which takes a screen
     * capture from the listener and starts the forum. With a null result, a missing map or no
     * zone, nothing opens.
     */
    public static void enterForumSdam(final Context mContext, final ForumCaptureListener forumCaptureListener) {
        final Runnable captureRunnable = new Runnable() {
            @Override
            public void run() {
                String screen = null;
                // With no listener, the forum starts with a null screen.
                if (forumCaptureListener != null) {
                    screen = forumCaptureListener.onCapture();
                }
                // The forum opens with the captured screen.
                try {
                    invokePluginMethod("forum", "startForumSdk",
                            new Class[]{Context.class, String.class}, new Object[]{mContext, screen});
                } catch (Exception e) {
                    Log.i("Skynet","==no find forum plugin==");
                }
            }
        };

        PluginResultHandler getForumIdsamResult = new PluginResultHandler() {
            // the forum plugin reports the zone through the extend value map
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // Returns early on a null result or map; the caller is not told.
                if ((result == null) || (result.getExtendValueMap() == null)) {
                    return;
                }
                Map<String, String> exMap = null;
                exMap = (Map<String, String>) result.getExtendValueMap();

                final String zone = exMap.get("zone");
                if (zone != null && !zone.isEmpty()) {
                    // Posted rather than run here, so capture and launch happen on the api thread
                    // no matter which thread delivered the result.
                    sApiHandler.post(captureRunnable);
                }
            }


        };
        // Any exception, including a missing forum plugin, is logged at info level and swallowed.
        try {
            invokePluginMethod("forum", "getForumIdsam",
                    new Class[]{Context.class,PluginResultHandler.class}, new Object[]{mContext,getForumIdsamResult});

        } catch (Exception e) {
            Log.i("Skynet","==no find forum plugin==");
        }
    }

    /**
     * This charge query and the next few, through isAvailablePayment, run synchronously on the
     * calling thread and do not call checkInit.
     */
    public static String getGivensForProduct(String productIdentifier) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        return charge.getGivensForProduct(productIdentifier);
    }

    public static void getGivensListForProduct(SkynetCallBack callback) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.getGivensListForProduct(new DataCallBackResultHandler(callback));
    }

    public static boolean isProductPurchased(String productIdentifier) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        return charge.isProductPurchased(productIdentifier);
    }

    public static void purchaseProduct(Activity context,
            String productIdentifier, int methodId, float discount,
            PurchaseCallback purchaseCallback) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.purchaseProduct(context, productIdentifier, methodId, discount,
                new PurchaseResultHandler(purchaseCallback));
    }
    
    
    /**
     * The product identifier goes both to the plugin and to PurchaseWithIdResultHandler.
     */
    public static void purchaseProduct(Activity mActivity,
            String productIdentifier, final PurchaseCallback purchaseCallback){
    	
    	ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.purchaseProduct(mActivity, productIdentifier,
                new PurchaseWithIdResultHandler(purchaseCallback, productIdentifier));

    }

    public static void isAvailablePayment(Activity mActivity,
            final int methodId, final SkynetCallBack callback) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.isAvailablePayment(mActivity, methodId, new CallBackResultHandler(callback));
    }

    /**
     * The pay info, third-party agreement, SMS and ownership calls below all call checkInit and
     * then queue their own Runnable on the api thread.
     */
    public static void getPayInfo(final Activity mActivity,
            final SkynetCallBack callback) {
        checkInit();
        Runnable r = new PayInfoRunnable(mActivity, callback);
        sApiHandler.post(r);
    }

    public static void thirdpayAgreementQuery(final int methodId,
            final SkynetCallBack callback) {
        checkInit();
        Runnable r = new AgreementQueryRunnable(methodId, callback);
        sApiHandler.post(r);
    }

    public static void thirdpayAgreementSign(final int methodId,
            final String phone_No, final String alipay_Login_Id,
            final SkynetCallBack callback) {
        checkInit();
        Runnable r = new AgreementSignRunnable(methodId, phone_No, alipay_Login_Id, callback);
        sApiHandler.post(r);
    }

    public static void thirdpaySignAckVerify(final int methodId,
            final String ack_no, final SkynetCallBack callback) {
        checkInit();
        Runnable r = new ThirdpaySignAckRunnable(methodId, ack_no, callback);
        sApiHandler.post(r);
    }

    public static void thirdpayAgreementunsign(final int methodId,
            final SkynetCallBack callback) {
        checkInit();
        Runnable r = new AgreementUnsignRunnable(methodId, callback);
        sApiHandler.post(r);
    }

    public static void isSupportSms(final String productIdenfiter,
            final SkynetCallBack callback) {
        checkInit();
        Runnable r = new SmsSupportRunnable(productIdenfiter, callback);
        sApiHandler.post(r);
    }

    public static void isOwnProudct(final String playerId,
            final String productIdenfiter, final SkynetCallBack callback) {
        checkInit();
        Runnable r = new OwnProductRunnable(playerId, productIdenfiter, callback);
        sApiHandler.post(r);
    }

    public static void showRedeemView(Activity context,
            RedeemListener redeemListener) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.showRedeemView(context, new RedeemResultHandler(redeemListener));
    }

    public static void getRedeemResult(Activity context, String redeemCode,
            RedeemListener redeemListener) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.getRedeemResult(context, redeemCode, new RedeemStatusHandler(redeemListener));
    }

    @Deprecated
    public static boolean isSoundEnabled() {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        return charge.isSoundEnabled();
    }

    public static int getSoundStatus() {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        return charge.getSoundStatus();
    }

    /**
     * No checkInit, so this can be called before initialize and simply returns false until
     * initialization completes.
     */
    public static boolean isOperaterVersion() {
        if (!sHasInitializingDone) {
            return false;
        }
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        return charge.isOperaterVersion();
    }

    public static void shareToSinaByServer(final Activity activity,
            final int postSnsPlatform, final String msg, final byte[] imgByte,
            final String[] shareOriginType, final String[] shareOriginIdList,
            final PostSnsCallback postSnsCallback) {
        // All sharing arguments go to SinaShareRunnable, which runs later on the api thread.
        checkInit();
        sApiHandler.post(new SinaShareRunnable(postSnsCallback, activity, postSnsPlatform, msg,
                imgByte, shareOriginType, shareOriginIdList));
    }

    public static void saveGameData(final String key,
            final byte[] data,
            final SaveGameDataCallback callback) {
        // Save and download are both queued after checkInit. Their callbacks are handed to the
        // queued tasks, so results arrive after this method has returned.
        checkInit();
        sApiHandler.post(new SaveGameDataRunnable(key, data, callback));
    }

    public static void downloadGameData(final String key,
            final DownloadGameDataCallback callback) {
        checkInit();
        sApiHandler.post(new DownloadGameDataRunnable(key, callback));
    }

    /**
     * Does not call checkInit. Before initialize, sApiHandler is null and posting throws
     * NullPointerException instead of the IllegalStateException from checkInit.
     */
    public static void onGamePause(final Activity context, SkynetCallBack callback) {
        sApiHandler.post(new GamePauseRunnable(context));
    }

    /**
     * Same precondition as onGamePause: no checkInit. versionUpdateCheck, updateVersion and
     * getGameConfig follow the same pattern.
     */
    public static void checkUpdate(final Map<String, Object> extras,
            final SkynetCallBack callback) {
        sApiHandler.post(new CheckUpdateRunnable(extras, callback));
    }

    public static void getMultiChargePointConfig(final Map<String, Object> extras,
            final SkynetCallBack callback) {
        // Unlike the update calls next to it, this one calls checkInit before queuing.
        checkInit();
        Runnable r = new MultiChargePointConfigRunnable(extras, callback);
        sApiHandler.post(r);
    }

    public static void versionUpdateCheck(final Map<String, Object> extras,
            final SkynetCallBack callback) {
        sApiHandler.post(new VersionUpdateCheckRunnable(extras, callback));
    }

    public static void updateVersion(final Map<String, Object> extras,
            final SkynetCallBack callback) {
        sApiHandler.post(new VersionUpdateRunnable(extras, callback));
    }

    public static void getPredictPayment(Map<String, Object> extras,
            SkynetCallBack callback) {
        // Both getPredictPayment overloads run synchronously on the calling thread.
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.getPredictPayment(new CallBackResultHandler(callback));
    }

    public static void getPredictPayment(String productIdentifier,
            Map<String, Object> extras, SkynetCallBack callback) {
        ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                .getDefault(null).findPlugin("charge");
        charge.getPredictPayment(productIdentifier, new CallBackResultHandler(callback));
    }

    public static void getGameConfig(final int configType,
            final Map<String, String> params, final SkynetCallBack callback) {
        sApiHandler.post(new GameConfigRunnable(configType, params, callback));
    }

    public static void showFeedbackPage() {

        checkInit();
        sApiHandler.post(new FeedbackPageRunnable());
    }

    /**
     * The exit event and the logging plugin's onExit run first. The charge plugin's exit dialog is
     * shown only when the payment_exit config is not exactly the empty string; a null value also
     * counts as not empty. When no dialog is shown, cb is never called.
     */
    public static void exit(Activity context, final ExitCallback cb) {
    	CalbeDexAPI.onExitEvent(context);
        try {
            invokePluginMethod("dlog", "onExit", null, null);
        } catch (Exception e) {
            LogUtil.d(TAG,
                    "Skynet  onExit(activity) method dlog->onExit fail Exception");
        }
        if (!"".equals(SkynetCache.get().getConfig("payment_exit"))) {
            ChargeFrameInterface charge = (ChargeFrameInterface) PluginManager
                    .getDefault(null).findPlugin("charge");
            charge.showExit(context, new PluginResultHandler() {

                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (cb == null) {
                        return;
                    }
                    // Any status other than OK counts as a cancel.
                    if (result.getStatus() == PluginResult.Status.OK) {
                        cb.onExitConfirmed();
                    } else {
                        cb.onExitCanceled();
                    }
                }

            });
        }
    }

    /**
     * Shows no dialog: after the exit event and the logging call, it calls onNoConfirmDialogExit
     * immediately when cb is present.
     */
    public static void exit(Activity context, OnGameExitCallBack cb) {
    	CalbeDexAPI.onExitEvent(context);
        try {
            invokePluginMethod("dlog", "onExit", null, null);
        } catch (Exception e) {
            LogUtil.d(TAG, "Skynet  onExit(activity ,cb) method  dlog->onExit fail Exception");
        }
        if (cb != null) {
            cb.onNoConfirmDialogExit();
        }

    }

    /**
     * Only reports the exit event and the logging plugin's onExit; it has no callback.
     */
    public static void exit(Activity context) {
    	CalbeDexAPI.onExitEvent(context);
        try {
            invokePluginMethod("dlog", "onExit", null, null);
        } catch (Exception e) {
            LogUtil.d(TAG, "Skynet  onExit(activity) method dlog->onExit fail Exception");
        }

    }

    /**
     * Logs and checks on the calling thread, but stores the activity in SkynetCache from the api
     * thread. Calls queued earlier therefore still see the previous activity.
     */
    public static void setCurrentActivity(final Activity activity) {
        LogUtil.d("Skynet", "setCurrentActivity invoke");
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                SkynetCache.get().setCurrentActivity(activity);
            }
        });
    }

    /**
     * The public entry always passes true as the flag to the private overload.
     */
    public static void showFloatView(Activity context) {
        showFloatView(context, true);

    }

    /**
     * Hides the float view for the activity passed in; neither this nor showFloatView reads
     * mActivity.
     */
    public static void dismissFloatView(Activity context) {
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatLayerInterface floatLayer = (FloatLayerInterface) PluginManager.getDefault(
                        null).findPlugin("float_layer");
                floatLayer.hideFloatView(context);
            }
        });
    }

    public static boolean isWeixinTimelineSupported() {
        checkInit();
        if (!sHasInitializingDone) {
            return false;
        }
        WeixinInterface weixin = (WeixinInterface) PluginManager
                .getDefault(null).findPlugin("weixin");
        return weixin.isWeixinTimelineSupported();

    }

    /**
     * Looks up a plugin by name and calls one of its methods by name with the given parameter
     * types. Callers wrap it in a catch of Exception, so a failing optional plugin is logged
     * instead of stopping them. exit passes null for both arrays.
     */
    static Object invokePluginMethod(String pluginName, String method,
            Class<?>[] argClasses, Object[] args) {

        PluginInterface plugin = PluginManager.getDefault(null).findPlugin(pluginName);
        return plugin.invoke(method, argClasses, args);
    }

    private static void showFloatView(final Activity activity,
            final boolean flag) {
        checkInit();
        sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatLayerInterface floatLayer = (FloatLayerInterface) PluginManager.getDefault(
                        null).findPlugin("float_layer");
                floatLayer.showFloatView(activity, flag);
            }
        });
    }

    /**
     * A null message throws at once on the calling thread rather than inside the queued task. The
     * deprecated one-argument overload passes a null cb to the same WeixinMessageRunnable.
     */
    public static void sendWeixinMessage(final WeixinMessage wtt,
            final CallBack cb) {
        checkInit();
        if (wtt == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }
        sApiHandler.post(new WeixinMessageRunnable(wtt, cb));
    }

    @Deprecated
    public static void sendWeixinMessage(final int shareType,
            final String templetType, final Map<String, Object> extra,
            final CallBack cb) {
        checkInit();
        sApiHandler.post(new WeixinTempletRunnable(shareType, templetType, extra, cb));
    }

    /**
     * As with sendWeixinMessage, a null message is rejected synchronously before anything is
     * queued.
     */
    public static void sendSinaMessage(final SinaMessage sina, final CallBack cb) {
        checkInit();
        if (sina == null) {
            throw new NullPointerException("SinaMessage should not be null");
        }
        sApiHandler.post(new SinaMessageRunnable(sina, cb));

    }

    /**
     * Without a callback the message goes to QqShareMessageRunnable; the overload with cb uses
     * QqShareRunnable.
     */
    public static void sendQQShareMessage(Activity activity,
            final QQShareMessage qqShareMsg) {
        checkInit();
        sApiHandler.post(new QqShareMessageRunnable(qqShareMsg, activity));
    }

    public static void sendQQShareMessage(Activity activity,
            final QQShareMessage qqShareMsg, final CallBack cb) {
        checkInit();
        sApiHandler.post(new QqShareRunnable(qqShareMsg, activity, cb));
    }

    /**
     * Aliases of the WeixinMessage share types: timeline is 1, session is 2.
     */
    public static final int TYPE_SHARE_TIMELINE = WeixinMessage.SHARE_TYPE_TIMELINE;
    public static final int TYPE_SHARE_SESSION = WeixinMessage.SHARE_TYPE_FRIENDS;

    public static final int POST_SNS_SINA_WEIBO = 1;
    public static final int POST_SNS_TENCENT = 3;

    public static final int SOUND_STATUS_ON = 1;// 游戏内音乐/音效开启
    public static final int SOUND_STATUS_OFF = 2;// 游戏内音乐/音效关闭
    public static final int SOUND_STATUS_LAST_SET = 3;// 使用上次游戏内设置

    /**
     * Plain holder filled by the caller and passed to sendQQShareMessage. msgType starts at -1,
     * which matches none of the type constants 1, 5 and 6 until the caller sets it.
     */
    public static class QQShareMessage {
        public int msgType = -1;
        public String msgTitle;
        public String msgAppName;
        public String msgTargetUrl;// 这条分享消息被好友点击后的跳转URL
        public String msgImgUrl;// 分享图片的URL或者本地路径
        public String msgImgLocalPath;
        public byte[] msgImage;
        public String msgSummary;
        public String gamePlayerId;
        public String templetIdentifier;

        /**
         * Defaults to the flag value 0; the only other value defined here is 1.
         */
        public int shareTo = SHARE_TO_QQ_FLAG_DEFAULT;

        public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1; // #1.图文
        public static final int SHARE_TO_QQ_TYPE_IMAGE = 5; // #5.纯图
        public static final int SHARE_TO_QQ_TYPE_TEMPLET = 6; // #6.三方程序自定义模板消息
        public static final int SHARE_TO_QQ_FLAG_DEFAULT = 0x00;// 分享到QQ好友
        public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;// 分享到qzone

    }

    /**
     * Holder passed to sendWeixinMessage. msgType and msgShareType start at -1, which matches none
     * of the TYPE_ or SHARE_TYPE_ constants, so an untouched message carries no valid type.
     */
    public static class WeixinMessage {
        public boolean isAuthorize;
        public boolean isUserDefaultModule = false;
        public Map<String, Object> extras;
        public String msgTitle;
        public String msgDescription;
        public byte[] image;
        public String thumbImageUrl;
        public String thumbImage;
        public String webUrl;
        public int msgType = -1;
        public int msgShareType = -1;
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_URL = 3;
        public static final int SHARE_TYPE_TIMELINE = 1;
        public static final int SHARE_TYPE_FRIENDS = 2;
        public String fieldText;
    }

    /**
     * Here the TYPE_ constants start at 0, unlike WeixinMessage where they start at 1;
     * msgShareType starts at -1.
     */
    public static class SinaMessage {
        public boolean isUserDefaultModule = false;
        public int msgShareType = -1;
        public String text;
        public Bitmap image;
        public String webpageUrl;
        public String webpareTitle;
        public String webpareDes;
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_URL = 2;
    }

    public static class OrderInfo {
        public OrderStatus status;
        public String orderId;

        public static enum OrderStatus {
            OK(0), FAILED(1), WAITING(3);

            OrderStatus(int status) {
            }
        }
    }

    /**
     * Share callback with three outcomes. The deprecated one-argument sendWeixinMessage passes
     * null instead of an instance.
     */
    public abstract static class CallBack {
        public abstract void onSucceeded();

        public abstract void onFailed(String e);

        public abstract void onCancle(String e);
    }

    /**
     * Checked exception thrown by logout and setGamePauseHandler.
     */
    public static class NoSuchFunctionException extends Exception {
        private static final long serialVersionUID = 1L;

        public NoSuchFunctionException() {
            super();
        }

        public NoSuchFunctionException(String reason) {
            super(reason);
        }
    }

    /**
     * Queued after checkInit; shareType and the bag count are passed to WXRedPackageRunnable
     * unchanged.
     */
    public static void sendWXRedPackageMessage(final int shareType,
            final int red_bag_num, final CallBack cb) {
        checkInit();
        sApiHandler.post(new WXRedPackageRunnable(shareType, red_bag_num, cb));
    }

    /**
     * No checkInit, so it has the same precondition as onGamePause.
     */
    public static void getWXRedPackageShareCount(final SkynetCallBack callback) {
        sApiHandler.post(new WXShareCountRunnable(callback));
    }

    @Deprecated
    public static void sendWeixinMessage(final int type) {
        checkInit();
        sApiHandler.post(new WeixinTypeRunnable(type));
    }

    @Deprecated
    public static void sendWeixinMessage(final WeixinMessage wtt) {
        checkInit();
        if (wtt == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }
        sApiHandler.post(new WeixinMessageRunnable(wtt, null));
    }

    @Deprecated
    public static void getQQWXUserInfo(final DorriBex.IxlavikCallback callback) {
        sApiHandler.post(new QQWXUserInfoRunnable(callback));
    }

    /**
     * Returns null when no QRCode plugin is found, so callers must handle a null bitmap.
     */
    public static Bitmap createQRcode(String msg, int w, int h) {
        LogUtil.d(TAG, "createQRcode...");
        QRCodeInterface qrc = (QRCodeInterface) PluginManager.getDefault(null)
                .findPlugin("QRCode");
        if (qrc != null) {
            return qrc.encodeAsBitmap(msg, w, h);
        } else {
            return null;
        }
    }

    public static void startScanner(Activity activity, int request) {
        LogUtil.d(TAG, "QRCode scanner start...");
        QRCodeInterface qrc = (QRCodeInterface) PluginManager.getDefault(null)
                .findPlugin("QRCode");
        qrc.startScanner(activity, request);
    }

    public static void getVerifyCode(VerifyCodeCallback cb) {
        
        checkInit();
        // cb is handed to the queued task, so the result comes later from the api thread.
        sApiHandler.post(new VerifyCodeRunnable(cb));
    }

    public static void searchNearby(Map<String, Object> properties,
            final IdsSingleCallback callback) {
        checkInit();
        // properties and callback go together to the queued geo task; geoData follows the same
        // pattern.
        sApiHandler.post(new GeoSearchNearbyRunnable(properties, callback));
    }

    public interface IdsSingleCallback {
        public void onCallback(String err);
    }

    public static void geoData(Map<String, Object> properties,
            final IdsSingleCallback callback) {
        checkInit();
        sApiHandler.post(new GeoDataRunnable(properties, callback));

    }

    public static void ledouAccountLogout(final DorriBex.IxlavikCallback cb) {
        checkInit();
        // Queued after checkInit like the other account calls, with the callback passed to
        // LedouLogoutRunnable.
        sApiHandler.post(new LedouLogoutRunnable(cb));

    }

}
