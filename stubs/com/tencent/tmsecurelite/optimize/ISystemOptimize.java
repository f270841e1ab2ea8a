// Stand-in for Tencent Mobile Manager's tmsecurelite SDK (com.tencent.tmsecurelite.optimize.ISystemOptimize):
// the manager's optimize service; each call answers on the given callback.
package com.tencent.tmsecurelite.optimize;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

import java.util.List;

public interface ISystemOptimize extends IInterface {
	String DESCRIPTOR = "com.tencent.tmsecurelite.optimize.ISystemOptimize";

	void updateTmsConfigAsync(ITmsCallback cb) throws RemoteException;

	void cleanSysRubbishAsync(ITmsCallback cb) throws RemoteException;

	void clearAppsCacheAsync(ITmsCallback cb) throws RemoteException;

	void getAllRuningTaskAsync(boolean withSystem, ITmsCallback cb) throws RemoteException;

	void killTasksAsync(List<String> packages, ITmsCallback cb) throws RemoteException;
}
