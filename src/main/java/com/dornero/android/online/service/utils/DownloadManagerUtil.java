/*
 * Downloads a file through the platform DownloadManager and, when asked, opens the finished APK
 * for install. Callers set the preference key with setDownLoadId and the install flag before
 * calling download. download enqueues the request on a worker thread, saves the returned id under
 * that key, then registers a completion receiver on the UI thread. The receiver calls
 * queryDownloadStatus, which reads the saved id back and acts on its status. One shared instance
 * is kept, and getInstance moves the receiver registration to whichever activity calls it.
 */
package com.dornero.android.online.service.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dornero.android.online.service.impl.OnlineServicePlugin;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 基于系统原生下载工具实现文件下载
 */
public class DownloadManagerUtil {

	private static DownloadManagerUtil mInstance;

	private static byte[] sync = new byte[0];

	private Activity mActivity;

	/**
	 * Destination path relative to the public Downloads directory, set by download and read again
	 * when installing.
	 */
	private String path;
	// 是否需要安装
	private boolean needInstall = false;
	private String tag = "DownloadManagerUtil";
	private SharedPreferences prefs;

	/**
	 * Preference key under which the enqueued download id is stored; download and
	 * queryDownloadStatus both need it set first.
	 */
	private String DL_ID;// 下载ID

	private DownloadManager downloadManager;
	private BroadcastReceiver receiver;
	/**
	 * Tracks registration so registerListener and unRegisterListener each act only on a change of
	 * state.
	 */
	private boolean mIsRegisted = false;

	private DownloadManagerUtil() {
	};

	private DownloadManagerUtil(Activity activity) {
		this.mActivity = activity;
		this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Any download-complete broadcast triggers a status query for the saved id, not only the
		// id named in the intent's extra.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v(tag, "intent=" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
				queryDownloadStatus();
			}
		};
	}

	public static DownloadManagerUtil getInstance(Activity activity) {// 单例
		if (mInstance == null) {
			synchronized (sync) {
				if (mInstance == null)
					mInstance = new DownloadManagerUtil(activity);
			}
		}
		// When the caller's activity differs, the receiver is unregistered from the old activity,
		// where it was registered, and registered again on the new one if it had been registered.
		synchronized (sync) {
			if (mInstance.mActivity != activity) {
				boolean registered = mInstance.mIsRegisted;
				mInstance.unRegisterListener();
				mInstance.mActivity = activity;
				if (registered)
					mInstance.registerListener();
			}
		}
		return mInstance;
	}

	/**
	 * 下载信息id，区分下载逻辑
	 * 
	 * @param id
	 */
	public void setDownLoadId(String id) {
		this.DL_ID = id;
	}

	/**
	 * 是否需要安装APK
	 * 
	 * @param needInstall
	 */
	public void setIsNeedInstall(boolean needInstall) {
		this.needInstall = needInstall;
	}

	/**
	 * 执行下载
	 * 
	 * @param source
	 * @param targetPath
	 * @param targetFileName
	 * @param title
	 */
	public void download(final String source, final String targetPath, final String targetFileName,
			final String title) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// targetPath and targetFileName are joined with no separator, so targetPath must
				// end with one; e.g. "/apk/" and "a.apk" give "/apk/a.apk".
				path = targetPath + targetFileName;
				Log.v(tag, "正在下载");
				
				Uri resource = Uri.parse(encodeGB(source));
				DownloadManager.Request request = new DownloadManager.Request(resource);
				
				// 设置允许移动网络下载
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				// 设置漫游状态下可以下载
				request.setAllowedOverRoaming(true);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The MIME type comes from the URL's extension, such as ".apk"; an unknown
				// extension gives null.
				String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(source));
				request.setMimeType(mimeString);
				// 显示通知栏
				request.setShowRunningNotification(true);
				// 下载管理Ui中可见
				request.setVisibleInDownloadsUi(true);
				// 设置文件保存位置
				// Android 10 起只接受标准公共目录：目标路径放在 Download 下
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
				// 设置下载标题
				request.setTitle(title);
				// 下载进入队列
				long id = downloadManager.enqueue(request);
				// 保存ID
				prefs.edit().putLong(DL_ID, id).commit();

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e(tag, "download register");
						registerListener();
					}
				});
			}
		}).start();

	}


	public String encodeGB(String string) {
		//按路径分段，对每段做GB2312编码
		String[] split = string.split("/");
		boolean inQuery = false;
		for (int i = 1; i < split.length; i++) {
			try {
				// Indexes 1 and 2 are the empty segment from "//" and the host; once a '?' is
				// seen, later segments are copied as they are.
				if (i > 2 && !inQuery) { // 协议后的主机（含端口）不编码，查询串不编码
					int q = split[i].indexOf('?');
					if (q >= 0) {
						inQuery = true;
						split[i] = URLEncoder.encode(split[i].substring(0, q), "GB2312") + split[i].substring(q);
					} else
						split[i] = URLEncoder.encode(split[i], "GB2312");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}  
			// split[0] accumulates the rebuilt URL, putting back the "/" that split removed.
			split[0] = split[0] + "/" + split[i];
		}
		//处理特殊字符
		split[0] = split[0].replaceAll("\\+", "%20");//处理空格
		return split[0];
	}

	/**
	 * 下载状态
	 */
	public int queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// A missing key reads as id 0; when no row matches, status stays -1 and is returned.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		int status = -1;
		if (c.moveToFirst()) {
			status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));// 状态所在的列索引
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.v(tag, "STATUS_PAUSED");
				OnlineServicePlugin.getInstance().makeToast("正在下载");
				break;
			case DownloadManager.STATUS_PENDING:
				Log.v(tag, "STATUS_PENDING");
				OnlineServicePlugin.getInstance().makeToast("正在下载");
				break;
			case DownloadManager.STATUS_RUNNING:
				Log.v(tag, "STATUS_RUNNING");
				OnlineServicePlugin.getInstance().makeToast("正在下载");
				break;
			// For an install, Android N and later get a content URI from the DownloadManager with
			// a read grant, while older versions get a file URI built from the public Downloads
			// directory plus path.
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v(tag, "下载完成");
				if (needInstall && path != null) {
					// The directory and path are concatenated as strings, so path must begin with
					// a separator for the file to resolve.
					String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + path;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setDataAndType(downloadManager.getUriForDownloadedFile(prefs.getLong(DL_ID, 0)), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else
						intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
					mActivity.startActivity(intent);
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v(tag, "STATUS_FAILED");
				// A failed download is removed from the DownloadManager and its saved id is
				// deleted, so a later query returns -1.
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().remove(DL_ID).commit();
				break;
			}
		}
		c.close();
		return status;
	}

	/**
	 * 注册下载状态监听
	 */
	public void registerListener() {
		if (!mIsRegisted && receiver != null) {
			Log.e(tag, "register");
			mIsRegisted = true;
			try {
				IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				mActivity.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 解除下载状态监听
	 */
	public void unRegisterListener() {
		// Unregisters from mActivity, the same activity that registerListener used unless
		// getInstance has moved it first.
		if (mIsRegisted && receiver != null) {
			Log.e(tag, "unregister");
			mIsRegisted = false;
			try {
				mActivity.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
