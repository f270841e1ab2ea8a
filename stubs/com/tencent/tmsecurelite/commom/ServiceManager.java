// Stand-in for Tencent Mobile Manager's tmsecurelite SDK (com.tencent.tmsecurelite.commom.ServiceManager):
// the intent that binds the manager app's service, and the service's interface on the bound binder.
// The manager app is not here; a service in this process that offers ISystemOptimize under its
// descriptor is found through the binder's local interface, any other binder gives null.
package com.tencent.tmsecurelite.commom;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.tmsecurelite.optimize.ISystemOptimize;

public final class ServiceManager {
	public static final String PACKAGE = "com.tencent.qqpimsecure";

	/** type 0: the system optimize service. */
	public static Intent getIntent(int type) {
		Intent intent = new Intent(ISystemOptimize.DESCRIPTOR);
		intent.setPackage(PACKAGE);
		return intent;
	}

	public static IInterface getInterface(int type, IBinder binder) {
		return binder == null ? null : binder.queryLocalInterface(ISystemOptimize.DESCRIPTOR);
	}
}
