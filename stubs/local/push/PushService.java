/*
 * Stand-in for the push service (the "push" plugin's SDK and its server): a device registers and
 * gets a client id (one per app and device), a player id is bound to a client id, and messages to
 * that player would go to it. Kept in memory.
 */
package local.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {
	/** client id -> app and device that registered. */
	public static final Map<String, String> CLIENTS = new HashMap<String, String>();
	/** client id -> the player bound to it. */
	public static final Map<String, String> BINDINGS = new HashMap<String, String>();

	public static synchronized String register(Context context, String udid) {
		String device = context.getPackageName() + "/" + udid;
		String clientId = Integer.toHexString(device.hashCode());
		CLIENTS.put(clientId, device);
		return clientId;
	}

	public static synchronized void bind(String clientId, String uid) {
		if (!CLIENTS.containsKey(clientId)) throw new IllegalStateException("not registered: " + clientId);
		BINDINGS.put(clientId, uid);
	}
}
