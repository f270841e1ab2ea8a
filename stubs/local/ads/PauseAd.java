/*
 * Stand-in for the ad service's pause page (the SDK behind the "baidu_dk" plugin): shown over the
 * game when it pauses, the player closes it to go on. No ads are fetched.
 */
package local.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class PauseAd {
	public static void show(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("AD").setMessage("游戏已暂停").setPositiveButton("继续游戏", null).show();
	}
}
