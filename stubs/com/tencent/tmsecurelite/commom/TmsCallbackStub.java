// Stand-in for Tencent Mobile Manager's tmsecurelite SDK (com.tencent.tmsecurelite.commom.TmsCallbackStub):
// the binder side of an ITmsCallback that the caller hands to the service.
package com.tencent.tmsecurelite.commom;

import android.os.Binder;

public abstract class TmsCallbackStub extends Binder implements ITmsCallback {
}
