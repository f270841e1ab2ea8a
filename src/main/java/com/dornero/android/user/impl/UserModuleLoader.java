/*
 * Creates user-module objects by reflection from the module list supplied by an assets-backed
 * provider. loadUserModuleInterface filters that list through getSupportUserModule and picks the
 * module whose id matches the requested type. newUserModuleInterface then either returns a
 * still-reachable instance cached by weak reference or constructs one through its public Plugin
 * constructor. The cache is static, so it is shared across loaders and lets the garbage collector
 * drop modules nobody holds.
 */
package com.dornero.android.user.impl;

import android.content.Context;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.UserModuleInterface;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.UserModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserModuleLoader {
	
	private static final String TAG = "UserModuleLoader";
	private static UserModuleLoader loader;
	private final Context context;
	private final UserModuleProvider provider;
	
	private static final Map<Integer,WeakReference<UserModuleInterface>> weakReferenceMap = new HashMap<Integer, WeakReference<UserModuleInterface>>();
	
	private UserModuleLoader(Context con){
		context=con;
		provider = new AssetsUserModuleProviderImpl(con);
	}
	 /**
	  * Lazily creates the single loader; the Context from the first call is kept, and later
	  * arguments are ignored.
	  */
	 public static UserModuleLoader getInstance(Context con){
		 if(loader==null){
			 loader=new UserModuleLoader(con);
		 }
		 return loader;
	 }
	 /**
	  * Returns null when no supported module has the given id; if several match, the first in the
	  * provider's order wins.
	  */
	 public UserModuleInterface loadUserModuleInterface(UserPlugin up,int type){
		//只加载已支持的模块
		List<UserModule> ums = getSupportUserModule();
		for(UserModule um:ums){
			if(um.moduleId==type){
				return newUserModuleInterface(up,um);
			}
		}
		return null;
	 }
	 
	 public List<UserModule> getSupportUserModule(){
		 List<UserModule> result = new ArrayList<UserModule>();
		 List<UserModule> ums = provider.getAllModules();
		 for(UserModule um : ums){
			 LogUtil.e(TAG,"um flag="+um.flag);
			 // A module passes when it is marked init and its flag shares a bit with the server
			 // flag; getServerFlag returns -1, which has every bit set, so any nonzero flag
			 // passes.
			 if(um.init && (um.flag & getServerFlag()) !=0 ){
				 result.add(um);
			 }
		 }
		 return result;
	 }
	 
	
	 
	 
	 private int getServerFlag(){
	    	return  -1;
	 }
	 
	 private UserModuleInterface newUserModuleInterface(UserPlugin up,UserModule um){
		 // A cleared weak reference is removed, and the module is then constructed again below.
		 if(weakReferenceMap.containsKey(um.moduleId)){
			 UserModuleInterface umi = weakReferenceMap.get(um.moduleId).get();
			 if(umi != null){
				 return umi;
			 }else{
				 weakReferenceMap.remove(um.moduleId);
			 }
		 }
		UserModuleInterface umi = null;
		try{
			Class<? extends UserModuleInterface> clazz = (Class<? extends UserModuleInterface>) Class.forName(um.className);
			Constructor<?>[] cons = clazz.getDeclaredConstructors();
			for(Constructor<?> con : cons){
				Class<?>[] cs = con.getParameterTypes();
				// Only a one-parameter constructor triggers creation, and then the public Plugin
				// constructor is looked up. If the class declares none, umi stays null and a
				// reference to null is cached, which the next call discards.
				if(cs.length==1){
					Constructor<? extends UserModuleInterface> c = clazz.getConstructor(new Class[] { Plugin.class });
					umi = c.newInstance(new Object[] { up });
				}else{
					LogUtil.d(TAG,"这里是无参构造函数");
				}
			}
			weakReferenceMap.put(um.moduleId, new WeakReference<UserModuleInterface>(umi));
			return umi;
		}catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) {
				e.printStackTrace();
				LogUtil.e(TAG, "new UserModuleInterface failure :" + e.getMessage());
			}
			// Any reflection failure, such as an unknown class, a missing public Plugin
			// constructor or a throwing constructor, becomes an unchecked RuntimeException naming
			// the class.
			throw new RuntimeException("UserModuleInterface ["+ um.className  +"] can not be loaded, see error log above");
		}
	 }

}
