/*
 * Carries out ZxSDKHelper's SDK interface mostly through Skynet, and uses DorriBex for social
 * logout. Results go back to the game only through ZxSDKHelper's static native notify methods,
 * which are called from the init, login and charge callbacks. initSDK must come first: it
 * registers the init listener, initializes Skynet and then calls onCreate with the bundle saved by
 * the activity. The lifecycle methods pass each activity event straight to Skynet. mIsLogOut is
 * shared between sdkLoginOut and the login listener.
 */
package com.zx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.android.DorriBex;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.zx.lib.SDKErrorCode;
import com.zx.lib.SDKUserInfo;
import com.zx.lib.ZxActivity;
import com.zx.lib.ZxSDKHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps ZxSDKHelper calls onto Skynet and DorriBex, and reports results back through ZxSDKHelper
 * native notifications.
 */
public class SDKImp implements ZxSDKHelper.ZxSDKImp {
	/**
	 * Must be a ZxActivity, because initSDK casts it to get the saved bundle.
	 */
	private Activity		mContext					= null;
	private ZxSDKHelper		mSDKHelper					= null;
	/**
	 * sdkLoginOut sets it to true. initSDK, sdkDoLogin and a successful login clear it. While it
	 * is true, a USER_LOGOUT callback is not passed to the game.
	 */
	private boolean			mIsLogOut					= false;
	private boolean			mIsLoginIn					= false;
	
	public SDKImp(Activity context ,ZxSDKHelper sdkHelper){
		mContext = context;
		mSDKHelper = sdkHelper;
	}
	
	public void initSDK() 
	{
		mIsLogOut		= false;
		try {
			// The pause callback does nothing. An exception here is printed so that initialization
			// carries on.
			Skynet.setGamePauseHandler(mContext, new Skynet.OnCallBack() {
				@Override
				public void onComplete() {

				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registered before Skynet.initialize, so the init result reaches initListener.
		Skynet.setInitListener(initListener);
		
		SkynetSettings skynetSettings = new SkynetSettings("YOUR_SKYNET_APP_KEY", "YOUR_SKYNET_APP_SECRET");
        HashMap<String, Object> params = skynetSettings.getParams();
        params.put("QQ_APP_ID", "YOUR_QQ_APP_ID");
        params.put("QQ_APP_KEY", "YOUR_QQ_APP_KEY");
        params.put("WECHAT_APP_ID", "YOUR_WECHAT_APP_ID");
        params.put("WECHAT_APP_KEY", "YOUR_WECHAT_APP_KEY");
        params.put("MSDK_PAY_RATE", "10");
        params.put("MSDK_KEY", "YOUR_MSDK_KEY");
        params.put("SINA_APP_KEY", "YOUR_SINA_APP_KEY");
        
        Skynet.initialize(mContext, skynetSettings);
        // A null bundle on a fresh start is passed through as it is.
        Bundle savedInstanceState = ((ZxActivity)mContext).getBundle();
        Skynet.onCreate(mContext, savedInstanceState);
	}
	
	public void sdkDoLogin() {
		mIsLogOut = false;
		// The listener is set before the login view opens, so every login callback reaches it.
		Skynet.setLoginListener(listener);
        Skynet.showLoginView(mContext, "test-login");
	}
	
	public void sdkShowSprite() {
		try {
            Skynet.showFloatView(mContext);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void sdkHideSprite() {
		try {
            Skynet.dismissFloatView(mContext);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void sdkCharge(String strOrderID,String strProductName,String strProductIntro, int ProductCount,String strExtraInfo) {
		Skynet.setCharegeOnce(true);
		 // Float division turns the count into money; for example, 60 gives 6.0 and 15 gives 1.5.
		 // The label is the count followed by the currency unit.
		 float fMoney = ProductCount/10.0f;
		 Skynet.showChargePage(strProductIntro, strProductName, fMoney, Integer.toString(ProductCount) + "元宝",
	                new Skynet.ChargeCallback() {
	                    @Override
	                    public void onOrderCreated(String cpPrivateInfo, String merchantId, String orderId) {
	                        Log.e("ledou", "onOrderCreated:" + orderId);

	                    }

	                    @Override
	                    public void onChargePageFinished() {
	                    	 // Reports SDK_ERROR_CHARGE_OVER with 0 whenever the page closes,
	                    	 // whatever the payment outcome. onOrderCreated only logs.
	                    	 ZxSDKHelper.nativeonChargeNotify("退出支付", SDKErrorCode.SDK_ERROR_CHARGE_OVER,0);
	                    }

	                });
	}
	
	public void sdkOnSaveInstanceState(Bundle savedInstanceState) {
	    Skynet.onSaveInstanceState(mContext, savedInstanceState);
	}
	
	public void sdkonRestart() {
		Skynet.onRestart(mContext);
	}
	
	public void sdkonStart() {
		Skynet.onStart(mContext);
	}
	
    public void sdkExit() {
        // Skynet picks the path. The confirmed path sends the user to the home screen and ends the
        // process with System.exit(0). The path without a dialog hands over to
        // ZxSDKHelper.normalQuitApp.
        Skynet.exit(mContext, new Skynet.OnGameExitCallBack() {
        	
            @Override
            public void onGameExit() {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startMain);

                System.out.println("已退出游戏");
                System.exit(0);
            }
            
			@Override
			public void onNoConfirmDialogExit() {
				ZxSDKHelper.normalQuitApp();
			}
        });
    }
    
    public void sdkLoginOut() {
    	// Set before the logout call, so a later USER_LOGOUT in the login listener stays silent.
    	mIsLogOut = true;
    	DorriBex.socialLogout(mContext, new DorriBex.IxlavikCallback(){

			@Override
			public void onReslut(int code, String msg) {
			}
    		
    	});
    }
    
    public void sdkChangeAccount() {
    	// The result of the switch arrives in onUserLoggedIn as USER_SWITCH_ACCOUNT.
    	Skynet.setLoginListener(listener);    	
    	Skynet.changeAccount(mContext, "demo_extraInfo");
    }
    
    public void sdkQuitApp() {
    	sdkExit();
    }
    
    public void sdkOnStop() {
    	Skynet.onStop(mContext);
    }
    
    public void sdkOnPause() {
    	// Pausing hides the floating view and resuming shows it again. Failures are printed only.
    	Skynet.onPause(mContext);
    	try {
    		Skynet.dismissFloatView(mContext);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void sdkOnDestroy() {
    	Skynet.onDestroy(mContext);
    }

    public void sdkOnResume() {
    	Skynet.onResume(mContext);
    	try {
    		Skynet.showFloatView(mContext);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sdkonActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	Skynet.onActivityResult(mContext, requestCode, resultCode, data);
    }

    public void sdkExtraProcess(android.content.Intent data) {
    	Skynet.onNewIntent(data);
    }
    
    public void sdkCustomAction(int iType, HashMap<String, String> mData) {

    }
   
    /**
     * Both outcomes use the SDK_ERROR_INIT code. Success sends 0, and failure sends -1 along with
     * the reason.
     */
    private Skynet.InitListener initListener = new Skynet.InitListener() {
        @Override
        public void onSuccess() {
            Log.e("ledou", "初始化成功");
            ZxSDKHelper.nativeonInitSDKNotify("初始化成功", SDKErrorCode.SDK_ERROR_INIT, 0);
        }

        @Override
        public void onError(String reason) {
            Log.e("ledou", "初始化失败"+reason);
            ZxSDKHelper.nativeonInitSDKNotify(reason, SDKErrorCode.SDK_ERROR_INIT, -1);
        }
    };
    
    /**
     * sdkDoLogin and sdkChangeAccount both register this one instance.
     */
    private Skynet.LoginListener listener = new Skynet.LoginListener() {

        @Override
        public void onCallBack(int code) {
            // A closed dialog and a logout go on to the game. A failed login is only logged, and any
            // other code is ignored.
            if (code == Skynet.LoginListener.USER_CANCEL) {
                Log.e("ledou", "login code:" + code + "   用户取消登陆");
                ZxSDKHelper.nativeonLoginFailedNotify("关闭登陆框", SDKErrorCode.SDK_ERROR_CLOSE_LOGIN, 0);
                
            } else if (code == Skynet.LoginListener.USER_LOGOUT) {
                Log.e("ledou", "login code:" + code + "   用户注销");
                if(!mIsLogOut)
                {
                	ZxSDKHelper.nativeonSDKLoginoutNotify("Quit login", SDKErrorCode.SDK_ERROR_QUITLOGIN, -1);
                }
            } else if (code == Skynet.LoginListener.USER_ERROR) {
                Log.e("ledou", "login code:" + code + "   用户登入失败");
            }
        }

        @Override
        public void onUserLoggedIn(Bundle data) {
            // The login_code value picks the branch. Any other value is logged and ignored.
            int loginType = data.getInt("login_code");
            Log.e("ledou", "onUserLoggedIn()  " + loginType+"   用户登入");

            if (Skynet.LoginListener.USER_LOGIN == loginType) {
            	mIsLogOut = false;
            	// Fills the shared user info: game_id becomes the user ID, open_id the token and
            	// session_id the secret token.
            	SDKUserInfo sUseInfo = ZxSDKHelper.getUserInfo();
            	sUseInfo.setUserID(data.getString("game_id"));
            	sUseInfo.setUserToken(data.getString("open_id"));
            	sUseInfo.setUserSecretToken(data.getString("session_id"));
            	sUseInfo.setSDKName(ResPlatformUtil.sSDKName);
            	ZxSDKHelper.nativeonLoginSuccess(sUseInfo);
            	
            } else if (Skynet.LoginListener.USER_SWITCH_ACCOUNT == loginType) {
                Log.e("ledou", "USER_SWITCH_ACCOUNT success");
                // A switch is reported as a logout with -2, which sets it apart from the -1 of an
                // SDK logout.
                ZxSDKHelper.nativeonSDKLoginoutNotify("Quit login", SDKErrorCode.SDK_ERROR_QUITLOGIN, -2);
            }
        }
    };
    
    
    /**
     * Returns group 1 of the last match, or "" when nothing matches. For example, "id=(\\d+)" on
     * "id=1&id=2" gives "2". The regex needs a capture group, or group(1) throws on a match.
     */
    public static String getMatcher(String regex, String source) {
 		String result = "";
 		Pattern pattern = Pattern.compile(regex);
 		Matcher matcher = pattern.matcher(source);
 		while (matcher.find()) {
 			result = matcher.group(1);
 		}
 		return result;
 	}
 	
 	/** 
 	* 判断是否为浮点数，包括double和float 
 	* @param str 传入的字符串 
 	* @return 是浮点数返回true,否则返回false 
 	*/
 	public static boolean isDecimal(String str) { 
 		// Null and "" give false. Otherwise it accepts digits, an optional dot, then digits:
 		// "3.14", "5" and ".5" pass, while "1.2.3" and "-1" fail.
 		if(str == null || "".equals(str)) {
 			return false;
 		}	
 		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*"); 
 		return pattern.matcher(str).matches(); 
 	} 

 	/**
 	 * 判断字符串是否为数字
 	 */
 	public static boolean isInteger(String str) {  
 		// Needs one or more ASCII digits with no sign, so "007" passes and "" and "-3" fail.
 		if(str == null) return false;  
	    Pattern pattern = Pattern.compile("[0-9]+");  
	    return pattern.matcher(str).matches();       
	}
}
