// Stand-in for Tencent Mobile Manager's tmsecurelite SDK (com.tencent.tmsecurelite.commom.ITmsCallback):
// the callback the manager's service answers an asynchronous call on.
package com.tencent.tmsecurelite.commom;

import android.os.RemoteException;

import java.util.ArrayList;

public interface ITmsCallback {
	void onResultGot(int err, DataEntity result) throws RemoteException;

	void onArrayResultGot(int err, ArrayList<DataEntity> result) throws RemoteException;
}
