package com.dornero.android.notice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.notice.bean.NoticeContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin "notice": fetches the game's notices from the server and shows those of a location in a
 * NoticeDialog. Unless all are asked for, a notice is shown once a day, and one marked neverDisplay
 * only once; what was shown is kept in the prefs "notice_share_content".
 */
public class NoticePlugin extends Plugin implements NoticeInterface {
	private static final String TAG = "NoticePlugin";
	private static NoticePlugin instance;

	private SharedPreferences mPrefs;
	private List<NoticeContent.Notice> mNotices = new ArrayList<NoticeContent.Notice>();
	private final HashMap<String, Boolean> mNoticeCfg = new HashMap<String, Boolean>();

	public static NoticePlugin getInstance() {
		if (instance == null) {
			instance = new NoticePlugin();
		}
		return instance;
	}

	private NoticePlugin() {
	}

	@Override
	protected void onInitialize(Context ctx) {
		ResourceManager rm = getResourceManager();
		rm.addFolders("skynet/notice", new String[]{"drawable", "drawable-hdpi", "drawable-mdpi"});
		rm.load();
	}

	/**
	 * extra may be the PluginResultHandler told when the dialog closes (OK), or of a failure
	 * (ERROR). With nothing to show it is told OK at once.
	 */
	@Override
	public void showNotice(final boolean isAll, final int location, Object extra) {
		final PluginResultHandler cb = extra instanceof PluginResultHandler ? (PluginResultHandler) extra : null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("location", location);
		RequestExecutor.makeRequestInBackground("GET", "notice/list", params, 257, NoticeContent.class,
				new RequestCallback() {
					@Override
					public void onSuccess(Object object) {
						NoticeContent content = (NoticeContent) object;
						if (content.notices != null) {
							mNotices = content.notices;
						}
						Activity activity = SkynetCache.get().getCurrentActivity();
						if (activity != null) {
							// the file NoticeDialog keeps the show days in
							mPrefs = activity.getSharedPreferences("notice_share_content", Context.MODE_PRIVATE);
						}
						if (activity == null || getNoticeContent(isAll, location).isEmpty()) {
							if (cb != null) cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
							return;
						}
						NoticeDialog dialog = new NoticeDialog(activity, cb);
						dialog.loadData(isAll, location);
						dialog.show();
					}

					@Override
					public void onFail(ServerError error) {
						LogUtil.e(TAG, "notices: " + error);
						if (cb != null) cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(error)));
					}
				});
	}

	/** The notices of that location; unless isAll, without those shown today or shown once already. */
	public List<NoticeContent.Notice> getNoticeContent(boolean isAll, int location) {
		long today = new Date().getTime() / DateUtils.DAY_IN_MILLIS;
		List<NoticeContent.Notice> list = new ArrayList<NoticeContent.Notice>();
		for (NoticeContent.Notice n : mNotices) {
			if (n.location != location) continue;
			if (!isAll && (mPrefs.getBoolean("never_display" + n.id, false)
					|| mPrefs.getLong("show_notice_time" + n.id, -1) == today)) continue;
			list.add(n);
		}
		return list;
	}

	public void putNoticeCfg(String id, boolean neverDisplay) {
		mNoticeCfg.put(id, neverDisplay);
	}

	public void savaNoticeCfg() {
		SharedPreferences.Editor edit = mPrefs.edit();
		for (Map.Entry<String, Boolean> e : mNoticeCfg.entrySet()) {
			if (e.getValue()) edit.putBoolean("never_display" + e.getKey(), true);
		}
		edit.commit();
	}
}
