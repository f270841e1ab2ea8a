/*
 * A singleton that shows and removes the floating drag view on an activity's decor view. show
 * posts a delayed message 1, and the main-looper handler then removes any existing view, builds a
 * new CustomServiceDragView with the parsed widget, wires its click callback and adds it
 * full-screen under ID_DRAG. The click callback reports an event and opens the online service
 * through the plugin manager when the user plugin reports an authorized user; otherwise it toasts
 * a login prompt. startTimer polls an activity's orientation and reposts message 1 when it changes
 * and the view is attached.
 */
package com.dornero.android.floatlayer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.dornero.android.floatlayer.bean.Widget;
import com.dornero.android.floatlayer.impl.WidgetParser;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: DragViewManager
 * @Description: 客服入口管理器(单例模式)
 * @PackageName:com.dornero.android.floatlayer.ui
 */
public class DragViewManager  {
	private Widget widget;
	private Context mContext;
	private static DragViewManager manger;
	/**
	 * The ID under which the handler adds the view and under which dismiss and startTimer look it
	 * up.
	 */
	private int ID_DRAG = 999;
	/**
	 * Last orientation seen; the handler and the timer task both update it.
	 */
	private int dir;
	private boolean bShow;
	private Timer timer;
	private final int delayTime = 1000 * 60 * 5;	
	
	/**
	 * One Timer per activity class name, so startTimer never starts a second timer for the same
	 * class.
	 */
	private HashMap<String, Object> timers = new HashMap<String, Object>();
    
	// 单例模式,将构造函数置为private
	private DragViewManager(Context context) {
		// Only the first caller's context is kept, because newInstance builds the instance once.
		WidgetParser parser = new WidgetParser(context);
		widget = parser.getWidget();
		mContext = context;
	}

	

	// 获得实例
	public static DragViewManager newInstance(Context context) {
		// Later calls return the existing instance with its first context and widget, whatever
		// context they pass.
		if (manger == null) {
			manger = new DragViewManager(context);
		}
		return manger;
	}
	
	public void setListener(final Activity activity, CustomServiceDragView dragView){
		dragView.setOnButtonClickListener(new CustomServiceDragView.ButtonClickListener() {
			
			@Override
			public void olServiceClick() {
				CalbeDexAPI.onActionReportEvent(3010);
				UserInterface user =(UserInterface) PluginManager.getDefault(null).findPlugin("user");
				if (user != null && user.isAuthorized()) {
					PluginManager.getDefault(activity).findPlugin("online_service").invoke("showOnlineService", null, null);
				}else{
					// The toast is posted to the UI thread in case the callback runs elsewhere.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity,"请先登录",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Does nothing without an activity in the map, or when a timer already exists for its class.
	 * Each tick compares orientation with dir and reposts message 1 only if the view is attached;
	 * dir is updated either way.
	 */
	private void startTimer(final HashMap<String, Object> map, long delay, long period) {
		final Activity act = (Activity)map.get("activity");
		if(act == null) return;
		String className = act.getClass().getName();
		if(timers.containsKey(className)) return;
		
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = map;
				int newDir = act.getResources().getConfiguration().orientation;
				if(newDir != dir){
					Log.i("float", "屏幕方向发生了变化");
					ViewGroup viewGroup = (ViewGroup) act.getWindow().getDecorView();
					View v = viewGroup.findViewById(ID_DRAG);
					if(v != null){
						Log.i("float", "切换浮层方向");
						mHandler.sendMessage(msg);					
					}
					dir = newDir;
				}

			}
		};
		timer.schedule(task, delay, period);
		timers.put(className, timer);
	}

	/**
	 * Message 1 carries a map whose "activity" entry is the host activity.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				Activity act = (Activity) map.get("activity");
				Log.i("float", "handler");
				// Recording the orientation here keeps the timer from rebuilding again for the
				// same orientation.
				dir = act.getResources().getConfiguration().orientation;
				// Removes any earlier view and pending show messages before the new view is added.
				dismiss(act);
				CustomServiceDragView dragView = new CustomServiceDragView(act, widget);
		   		dragView.setId(ID_DRAG);
		   		setListener(act,dragView);
		   		
		   		
	    		ViewGroup viewGroup = (ViewGroup) act.getWindow().getDecorView();
	    		viewGroup.addView(dragView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    		Log.i("float", "addView");
	    		dragView.bringToFront();
	    		dragView.postInvalidate();
	    		bShow = true;
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Returns without scheduling when there is no widget, when the widget is hidden and
	 * ignoreConfig is false, or when a show is already pending; the delay comes from the widget.
	 */
	public void show(Activity activity, boolean ignoreConfig) {		
		Log.i("float", "show");
		if(widget == null || (!widget.isVisibility() && !ignoreConfig)) return;
		if (mHandler.hasMessages(1)) {
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("activity", activity);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = map;
		long delay = widget.getDelay();
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Drops a pending show and looks the view up by ID_DRAG. Calling this when nothing is shown
	 * does nothing.
	 */
	public void dismiss(final Activity activity) {
		mHandler.removeMessages(1);
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()  { 
				ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
				CustomServiceDragView v = (CustomServiceDragView)viewGroup.findViewById(ID_DRAG);
				if(v != null){
					Log.i("float", "关闭浮层");
					bShow = false;
					viewGroup.removeView(v);
				}
			} 
		});		
	}
}
