/*
 * Runs a phone speed-up through the optimize service of the tmsecurelite SDK, which needs a
 * supported security app installed on the device. runAccelerate checks for that app, then either
 * reuses the bound ISystemOptimize or binds to it. Once bound, a config update runs first, and
 * only its success starts cleaning junk, clearing app caches and listing running tasks. The
 * task-list callback counts the processes, sums their memory into size and ramsize, and asks the
 * service to kill them all except this app; the kill callback reports the result. Every callback
 * reaches the user through showToast on the current activity's UI thread.
 */
package com.dornero.android.online.service.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.ServiceManager;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;
import com.tencent.tmsecurelite.optimize.ISystemOptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速功能（使用腾讯系统优化的SDK实现手机加速） 注：需要预先安装手机管家
 */
public class AccelerateUtil {

	private String TAG = this.getClass().getSimpleName();

	/**
	 * Single shared instance; getInstance replaces the activity it holds on every call, so toasts
	 * and package queries use the most recent caller.
	 */
	private static AccelerateUtil mInstance;

	/**
	 * Empty array used only as the lock object while mInstance is created.
	 */
	private static byte[] sync = new byte[0];

	/**
	 * Bound optimize service: null until onServiceConnected and again after onServiceDisconnected;
	 * runAccelerate binds only while it is null.
	 */
	private ISystemOptimize mService;

	private Activity mActivity;

	private OnlineServicePlugin mOnlineServicePlugin;

	/**
	 * Formatted total memory from the last task list, written by mProcessCallback and read by the
	 * start and finish toasts.
	 */
	private String ramsize;

	private AccelerateUtil() {
	}

	private AccelerateUtil(Activity activity) {
		this.mActivity = activity;
		mOnlineServicePlugin = OnlineServicePlugin.getInstance();
	}

	public static AccelerateUtil getInstance(Activity activity) {
		if (mInstance == null) {
			synchronized (sync) {
				if (mInstance == null)
					mInstance = new AccelerateUtil(activity);
			}
		}
		// Reassigned even when the instance already exists, so a later activity replaces an
		// earlier one.
		mInstance.mActivity = activity;
		return mInstance;
	}

	/**
	 * 跑加速
	 */
	public void runAccelerate() {
		// Nothing happens, not even a toast, unless a supported version of the security app is
		// installed.
		if (isValid()) {
			// size and ramsize still hold the previous run's values here; on the first run they
			// are 0 and null.
			showToast(String.format(mOnlineServicePlugin.getString("dgc_speed_up_begin_tip"), size, ramsize));
			// A bound service goes straight to the config update; otherwise onServiceConnected
			// starts the same update once binding finishes.
			if (mService != null) {
				try {
					// 初始化病毒库等信息
					mService.updateTmsConfigAsync(mUpdateCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG, "绑定服务");
				// 开启优化服务
				Intent intent = ServiceManager.getIntent(0);
				// 绑定优化服务
				mActivity.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * 是否已安装支持的手机管家版本
	 */
	public boolean isValid() {
		boolean isValid = false;
		// Walks the installed packages and stops at the first matching name; versionCode 225 or
		// higher passes, so 224 logs the upgrade hint and returns false.
		List<PackageInfo> packagelist = mActivity.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo packageInfo : packagelist) {
			if ("com.tencent.qqpimsecure".equals(packageInfo.packageName)) {
				if (225 <= packageInfo.versionCode) {
					isValid = true;
				} else {
					// 不支持的版本，提醒手机管家升级
					Log.e(TAG, "请升级手机管家，当前版本号" + packageInfo.versionCode);
				}
				return isValid;
			}
		}
		Log.e(TAG, "请安装手机管家");
		return isValid;
	}

	/**
	 * First step of a run: only err 0 starts the three cleanup calls, which run independently and
	 * report to their own callbacks.
	 */
	private ITmsCallback mUpdateCallback = new TmsCallbackStub() {

		@Override
		public void onResultGot(int err, DataEntity result) throws RemoteException {
			if (err == 0) {
				Log.i(TAG, "更新病毒库成功\nerr=" + err + ", result=" + result.toString());
				Log.i(TAG, "清理开始");
				try {
					mService.cleanSysRubbishAsync(mRubCloseCallback);// 清理垃圾
					mService.clearAppsCacheAsync(mClearAppsWithCacheCallback);// 清理应用缓存
					mService.getAllRuningTaskAsync(true, mProcessCallback);// 获取进程
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG, "更新病毒库失败\nerr=" + err + ", result=" + result.toString());
			}
		}

		@Override
		public void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException {
			Log.i(TAG, "更新病毒库\nonArrayResultGot\nerr=" + err + ", result=" + result.toString());
		}
	};

	/**
	 * Computes size and ramsize, then kills the listed packages; e.g. three entries with RamSize
	 * 100, 200 and 300 bytes give size 3 and a ramsize formatted from 600 bytes.
	 */
	private ITmsCallback mProcessCallback = new TmsCallbackStub() {

		@Override
		public void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException {
			try {// 防止异常情况
				// size counts every returned entry, including this app's own, even though this app
				// is left out of the kill list.
				size = result.size();
				Log.d(TAG, "进程数=" + size + ", result=" + result.toString());
				long ram = 0;
				for (int i = 0; i < result.size(); i++) {
					ram += result.get(i).optLong("RamSize");
				}
				ramsize = Formatter.formatFileSize(mActivity.getBaseContext(), ram);
				Log.d(TAG, "内存数=" + ramsize);

				for (DataEntity entity : result) {
					mRunningProcess.add(entity.getString("PackageName"));
				}
				// Drops this app's own package so the kill request does not end the process
				// running this code.
				mRunningProcess.remove(mActivity.getApplication().getPackageName());// 排除自身
				mService.killTasksAsync(mRunningProcess, mProCloseCallback);
				// The list is kept across runs, so it is emptied after each kill request, and also
				// on failure, to keep names from carrying over.
				mRunningProcess.clear();
			} catch (Exception e) {
				e.printStackTrace();
				mRunningProcess.clear();
				showToast(mOnlineServicePlugin.getString("dgc_speed_up_fail"));
			}

		};

		@Override
		public void onResultGot(int err, DataEntity result) throws RemoteException {

		}
	};

	/**
	 * Final step: err 0 shows success2 when no processes were found and success1 otherwise, both
	 * formatted with size and ramsize.
	 */
	private ITmsCallback mProCloseCallback = new TmsCallbackStub() {

		@Override
		public void onResultGot(int err, DataEntity result) throws RemoteException {
			if (err == 0) {
				Log.i(TAG, "消除可加速进程完成\nerr=" + err + ", result=" + result.toString());
				if (0 == size) {
					showToast(String.format(mOnlineServicePlugin.getString("dgc_speed_up_success2"), size, ramsize));
				} else {
					showToast(String.format(mOnlineServicePlugin.getString("dgc_speed_up_success1"), size, ramsize));
				}
			} else {
				showToast(mOnlineServicePlugin.getString("dgc_speed_up_fail"));
			}

		};

		@Override
		public void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException {
			// An array result from the kill request is treated as failure.
			Log.i(TAG, "消除可加速进程\nonArrayResultGot\nerr=" + err + ", result=" + result.toString());
			showToast(mOnlineServicePlugin.getString("dgc_speed_up_fail"));
		}
	};

	/**
	 * 清理系统垃圾
	 */
	private ITmsCallback mRubCloseCallback = new TmsCallbackStub() {

		@Override
		public void onResultGot(int err, DataEntity result) throws RemoteException {
			if (err == 0) {
				Log.i(TAG, "清理系统垃圾成功\nerr=" + err + ", result=" + result.toString());
			} else {
				Log.i(TAG, "清理系统垃圾失败\nerr=" + err + ", result=" + result.toString());
			}
		};

		@Override
		public void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException {
			Log.i(TAG, "清理系统垃圾\nonArrayResultGot\nerr=" + err + ", result=" + result.toString());
		}
	};

	/**
	 * 清理应用缓存
	 */
	private ITmsCallback mClearAppsWithCacheCallback = new TmsCallbackStub() {

		@Override
		public void onResultGot(int err, DataEntity result) throws RemoteException {
			if (err == 0) {
				Log.i(TAG, "清理应用缓存完成\nerr=" + err + ", result=" + result.toString());
			} else {
				Log.i(TAG, "清理应用缓存失败\nerr=" + err + ", result=" + result.toString());
			}

		};

		@Override
		public void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException {
			Log.i(TAG, "清理应用缓存\nonArrayResultGot\nerr=" + err + ", result=" + result.toString());
		}
	};

	private int size = 0;// 运行进程数

	private List<String> mRunningProcess = new ArrayList<String>();

	/**
	 * Losing the connection clears mService, so the next runAccelerate binds again, and it reports
	 * failure.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			Log.i(TAG, "onServiceDisconnected");
			showToast(mOnlineServicePlugin.getString("dgc_speed_up_fail"));
		}

		// The binder is wrapped as ISystemOptimize through the SDK's ServiceManager, with the same
		// index used for the bind intent, and the config update starts the chain at once.
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// 连接服务，获取对象
			mService = (ISystemOptimize) ServiceManager.getInterface(0, binder);
			Log.i(TAG, "onServiceConnected");
			try {
				// 初始化病毒库等信息
				mService.updateTmsConfigAsync(mUpdateCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取可用内存
	 */
	private String getAvailMemory() {
		// Reads the system's currently available memory and formats it as a human-readable size.
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(mActivity.getBaseContext(), mi.availMem);
	}

	/**
	 * 获取正在运行的进程数量
	 */
	private int getRunningProcessSize() {
		// Counts the entries returned by getRunningAppProcesses.
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		return appList.size();
	}

	private void showToast(final String msg) {
		// Posts to the UI thread so the callbacks can show toasts on the current activity whatever
		// thread they run on.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

}
