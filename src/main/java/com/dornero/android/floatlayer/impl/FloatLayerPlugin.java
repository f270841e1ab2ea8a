/*
 * Singleton plugin for the floating overlay. onInitialize loads drawables and strings from the
 * skynet/floatlayer resource dirs and fetches the MessageService and screen density. getString and
 * getDrawable read from that loader, so onInitialize must run first. Unread messages are counted
 * by invoking a method on the online_service plugin, and the overlay is shown or hidden through
 * DragViewManager.
 */
package com.dornero.android.floatlayer.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.s1.lib.internal.MessageService;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.floatlayer.ui.DragViewManager;

public class FloatLayerPlugin extends Plugin implements FloatLayerInterface {
	private static final String TAG = "FloatLayerPlugin";
	private static FloatLayerPlugin instance;
	
	public static FloatLayerPlugin getInstance() {
		if (instance == null) {
			instance = new FloatLayerPlugin();
		}
		return instance;
	}
	
	private FloatLayerPlugin() {
	}
	
    /**
     * Created with the main looper, so anything posted through it runs on the UI thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	ResourceLoader resourceLoader = null;
	MessageService messageService = null;
    protected float density;

	@Override
	protected void onInitialize(Context ctx) {
		resourceLoader = new ResourceLoader(ctx);
		resourceLoader.addResourceDirs("skynet/floatlayer",new String[]{"drawable"});
		resourceLoader.addResourceDirs("skynet/floatlayer",new String[]{"drawable-hdpi"});
		resourceLoader.addResourceDirs("skynet/floatlayer",new String[]{"drawable-mdpi"});
		resourceLoader.addValueFiles("skynet/floatlayer","string",new String[]{"values.xml"});
		// Runs once all three drawable dirs and values.xml are registered.
		resourceLoader.load();
		
		messageService = MessageService.getInstance(ctx);
		density = DeviceUtils.getDensity(ctx);
	}

	@Override
	public String getString(String key) {
		return resourceLoader.getString(key);
	}
	
	@Override
	public Drawable getDrawable(String name) {
		return resourceLoader.getDrawable(name);
	}
	
	public int getUnReadMessageCount() {
		Context ctx = getApplicationContext();
		PluginInterface services = PluginManager.getDefault(ctx).findPlugin("online_service");
		try {
			// Any exception, such as a null services or a null result failing to unbox, is logged
			// and turned into -1. So -1 means the count is unknown, not a real count.
			return (Integer)services.invoke("getUnReadMessageCount", new Class[]{Context.class}, new Object[]{ctx});
		} catch (Exception e) {
			LogUtil.e(TAG,"获取未读消息失败",e);
		}
		return -1;
	}

	private int unreadCount = 0;
	
	@Override
	public void showFloatView(Activity ctx, boolean ignoreConfig) {
		DragViewManager.newInstance(ctx).show(ctx, ignoreConfig);
	}
	
	@Override
	public void hideFloatView(Activity ctx) {
		DragViewManager.newInstance(ctx).dismiss(ctx);
	}
	
}
