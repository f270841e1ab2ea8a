/*
 * Builds the user interface class named in the assets file skynet/user/user_ui.txt. It reads the
 * file as properties and picks horizontal_class or vertical_class by layout mode. It then creates
 * that class by reflection through a public constructor taking an Activity.
 * getInstance(AssetManager) must be called before the no-argument getInstance; later calls keep
 * the first AssetManager. The last interface created is cached for getCurrentUserInterface.
 */
package com.dornero.android.user.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.dornero.android.user.impl.UserUiInterface;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class UserUIManager {
	
	/**
	 * Mode values passed to getUserUiInstance: 1 for vertical, 2 for horizontal.
	 */
	public static final int UI_LAYOUT_LAND_VERTICAL = 1;
	public static final int UI_LAYOUT_LAND_HORIZONTAL = 1 << 1;
	
	private AssetManager mAssetManager;
	
	static UserUIManager instance;
	
	private UserUiInterface userInterface;

	private static final String TAG = "UIManager";
	
	private UserUIManager() {
		
	}
	
	/**
	 * 获取UserUIManager实例
	 */
	public static UserUIManager getInstance() {
		if(null == instance) {
			throw new RuntimeException("invoke error! invoke getInstance(AssetManager assetManager) first! ");
		}
		return instance;
	}
	
	/**
	 * 获取UserUIManager实例
	 */
	public static UserUIManager getInstance(AssetManager assetManager) {
		if(null == instance) {
			instance = new UserUIManager();
			instance.mAssetManager = assetManager;
		}
		return instance;
	}
	
	/**
	 * Returns null on any failure, such as an unknown mode (the class name stays null, so forName
	 * throws) or a missing property or class. A failure leaves the previously cached interface
	 * unchanged.
	 */
	public UserUiInterface getUserUiInstance(Activity a, int mode) {
		
		WeakReference<Activity> weakActivity = new WeakReference<Activity>(a);
		
		try {
			Properties pros = new Properties();
			InputStream is = mAssetManager.open("skynet/user/user_ui.txt");
			try {
				pros.load(is);
			} finally {
				is.close();
			}
			
			String classString = null;
			switch (mode) {
			case UI_LAYOUT_LAND_HORIZONTAL:
				classString = pros.getProperty("horizontal_class");
				break;
			case UI_LAYOUT_LAND_VERTICAL:
				classString = pros.getProperty("vertical_class");
				break;
			default:
			
				break;
			}
			
			Class c = Class.forName(classString);
			Constructor cc = c.getConstructor(new Class[]{ Activity.class });
			Activity activity = weakActivity.get();
			if(activity != null) {
				userInterface = (UserUiInterface) cc.newInstance(activity);
				return userInterface;
			}
		} catch (Exception e) {
			if(SkynetConfig.DEBUG_VERSION) 
				Log.e(TAG, "find user ui error",e);
		}
		return null;
	}
	
	public UserUiInterface getCurrentUserInterface() {
		return userInterface;
	}
}
