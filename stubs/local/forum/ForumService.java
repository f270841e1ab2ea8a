/*
 * Stand-in for the forum service (the "forum" plugin's SDK and its server): each app key has its
 * forum zone, made on first use; start opens the forum on that zone, a new post holding the
 * captured screen (a plain dialog here, no web forum).
 */
package local.forum;

import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ForumService {
	static final Map<String, String> ZONES = new HashMap<String, String>();

	public static synchronized Map<String, String> getForumIds(String appKey) {
		String zone = ZONES.get(appKey);
		if (zone == null) ZONES.put(appKey, zone = String.valueOf(1000 + ZONES.size()));
		Map<String, String> ids = new HashMap<String, String>();
		ids.put("zone", zone);
		return ids;
	}

	public static void start(Context context, String zone, String screen) {
		new AlertDialog.Builder(context).setTitle("forum " + zone)
				.setMessage(screen == null ? "" : "screen: " + screen).setPositiveButton("post", null).show();
	}
}
