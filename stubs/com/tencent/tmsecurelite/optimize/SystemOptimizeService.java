// Stand-in for the Tencent Mobile Manager app's optimize service, the binder that tmsecurelite's
// ServiceManager.getIntent(0) binds to (the manager app is not here). It works on this device through
// ActivityManager: lists the running processes with their memory and kills the given ones.
package com.tencent.tmsecurelite.optimize;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.ITmsCallback;

import java.util.ArrayList;
import java.util.List;

public class SystemOptimizeService extends Binder implements ISystemOptimize {
	private final ActivityManager am;

	public SystemOptimizeService(Context context) {
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		attachInterface(this, DESCRIPTOR);
	}

	public IBinder asBinder() {
		return this;
	}

	public void updateTmsConfigAsync(ITmsCallback cb) throws RemoteException {
		cb.onResultGot(0, new DataEntity());
	}

	public void cleanSysRubbishAsync(ITmsCallback cb) throws RemoteException {
		cb.onResultGot(0, new DataEntity());
	}

	public void clearAppsCacheAsync(ITmsCallback cb) throws RemoteException {
		cb.onResultGot(0, new DataEntity());
	}

	public void getAllRuningTaskAsync(boolean withSystem, ITmsCallback cb) throws RemoteException {
		ArrayList<DataEntity> list = new ArrayList<DataEntity>();
		try {
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
				DataEntity e = new DataEntity();
				e.put("PackageName", p.processName);
				try {
					e.put("RamSize", am.getProcessMemoryInfo(new int[] { p.pid })[0].getTotalPss() * 1024L);
				} catch (RuntimeException unknown) { // a system that does not tell a process's memory
				}
				list.add(e);
			}
		} catch (Exception e) {
			cb.onResultGot(-1, new DataEntity());
			return;
		}
		cb.onArrayResultGot(0, list);
	}

	public void killTasksAsync(List<String> packages, ITmsCallback cb) throws RemoteException {
		for (String p : packages) {
			am.killBackgroundProcesses(p);
		}
		cb.onResultGot(0, new DataEntity());
	}
}
