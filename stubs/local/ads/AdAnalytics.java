/*
 * Stand-in for the ad analytics service (the "analysis" plugin's SDK and its server): it keeps the
 * app starts reported to it, one "package version channel" line each.
 */
package local.ads;

import java.util.ArrayList;
import java.util.List;

public class AdAnalytics {
	public static final List<String> STARTS = new ArrayList<String>();

	public static synchronized void startApp(String packageName, String version, String channel) {
		STARTS.add(packageName + " " + version + " " + channel);
	}
}
