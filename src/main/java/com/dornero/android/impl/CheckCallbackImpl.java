/*
 * Acts on the server's update-check result. When a newer version exists, it does one of three
 * things: offers to install a package already in the update folder, asks the user whether to
 * download, or starts a silent download on wifi. Downloads run in DownloadThread, which writes to
 * a name ending in .tmp, resumes that partial file with an HTTP Range request, and renames it once
 * the byte count matches. The worker thread never touches the UI itself. It posts messages to a
 * main-looper Handler, which drives the progress dialog and calls the onSuccess, onFail and
 * onCancel hooks that the anonymous subclasses override to install or toast.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.ContextUtil;
import com.dornero.android.impl.bean.UpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class CheckCallbackImpl implements UpdateChecker.CheckCallback {
    
    /**
     * Source of the localized strings, the application context and the toasts used by every dialog
     * and message here.
     */
    private SkynetPlugin mPlugin;
    
    /**
     * Folder for downloaded packages. appUpdate and downFile both build file names inside it the
     * same way, so a finished or partial download from an earlier run is found again.
     */
    private static final String UPDATE_PATH = SkynetConfig.SDCARD_ROOT_DIR+"update/";
    

    public CheckCallbackImpl(SkynetPlugin plugin) {
        mPlugin = plugin;
    }
    
    @Override
    public void onGot(final UpdateInfo result) {
        // A latest-version result only logs, and only in debug builds; nothing is shown to the
        // user.
        if (result.is_latest) {
            if (SkynetConfig.DEBUG_VERSION) {
                Log.i("Skynet", "check update result, the app is latest.");
            }
        } else {
            if (SkynetConfig.DEBUG_VERSION) {
                Log.i("Skynet", "check update result, update forced = " + result.is_force);
            }
            
            appUpdate(result);
        }
    }

    @Override
    public void onCheckFail(final ServerError error) {
        // The CDN switch runs on its own new thread, off the thread that delivered the failure; no
        // user-visible message is given for a failed check.
        new Thread() {
            public void run() {
                RequestConfig.switchCDNByNetwork(mPlugin.getApplicationContext(), error);
            }
        }.start();
    }    
    
    private void appUpdate(final UpdateInfo updateInfo) {
        String url = updateInfo.url;
        
        // Only URLs that URLUtil.isHttpUrl accepts are handled; for any other URL the method
        // returns and nothing is shown.
        if (URLUtil.isHttpUrl(url)) {
            // The file name is the URL text after the last slash, URL-encoded so it stays a single
            // path segment (for example "my app.apk" becomes "my+app.apk"), and cut to 240
            // characters when longer than 255; downFile repeats exactly this rule so both look at
            // the same files.
            String downloadName = url.substring(url.lastIndexOf("/") + 1);
            downloadName = URLEncoder.encode(downloadName);
            if (downloadName.length() > 255) {
                downloadName= downloadName.substring(0,240);
            }
            String updatePath = UPDATE_PATH + downloadName;
            String updateTemp = updatePath + ".tmp";
            
            // A finished file takes priority over a .tmp one: if both exist, the install dialog is
            // shown and nothing is downloaded.
            boolean isUpdateDone = new File(updatePath).exists();
            boolean isUpdatePaused = new File(updateTemp).exists();
            // 如果update目录下已经存在更新包 直接安装
            if (isUpdateDone) {
                showInstallDialog(updateInfo, updatePath);
                // wifi环境下: 强制下载或有未完成的下载时直接后台下载
            } else if ("wifi".equals(ContextUtil.getNetworkType(mPlugin.getApplicationContext()))) {
                // On wifi the user is asked only when the server doesn't force the download and no
                // partial .tmp file exists; otherwise the download starts or resumes in the
                // background without any prompt.
                if (!updateInfo.is_force_download && !isUpdatePaused) {
                    showDownloadDialog(updateInfo);
                } else {
                    Activity activity = SkynetCache.get().getCurrentActivity();
                    // The false flag keeps the progress dialog hidden; failures and cancels use
                    // the empty default hooks, so they pass without any message, and the install
                    // prompt appears only if the server set is_install.
                    new DownloadThread(activity, url, false) {
                        @Override
                        public void onSuccess(String path) {
                            super.onSuccess(path);
                            if (updateInfo.is_install) {
                                // getFile() here is the final, renamed file, because the success
                                // message is posted only after the rename or when the complete
                                // file already existed.
                                showInstallDialog(updateInfo, getFile().getPath());
                            }
                        }
                    }.start();
                }
            } else {
                // Off wifi the user is always asked before any download starts.
                showDownloadDialog(updateInfo);
            }
        }
    }

    
    /**
     * Builds the non-cancelable download prompt on the current activity. A confirmed download runs
     * in the foreground with a progress dialog and, on success, installs the file at once without
     * the install dialog; a failure shows a toast with the update_failed text.
     */
    private void showDownloadDialog(final UpdateInfo updateInfo) {
        Activity activity = SkynetCache.get().getCurrentActivity();
        
        AlertDialog.Builder tipsBuilder = new AlertDialog.Builder(activity);
        
        tipsBuilder.setCancelable(false);
        tipsBuilder.setTitle(mPlugin.getString("TIPS"));
        // A server message that is non-empty after trimming is shown as is; otherwise the text is
        // assembled from the new version, the installed version name and localized fragments.
        if (updateInfo.msg != null && !updateInfo.msg.trim().equals("")) {
            tipsBuilder.setMessage(updateInfo.msg);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(mPlugin.getString("HAS_NEW_VERSION"));
            sb.append(updateInfo.version);
            sb.append(mPlugin.getString("DOWNLOAD_AVAILABLE"));
            sb.append(ContextUtil.getVersionName(mPlugin.getApplicationContext()));
            sb.append(mPlugin.getString("DOWNLOAD_NEW_VERSION_CONFIRM"));
            tipsBuilder.setMessage(sb);
        }

        tipsBuilder.setPositiveButton(mPlugin.getString("DOWNLOAD"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Activity activity = SkynetCache.get().getCurrentActivity();
                        new DownloadThread(activity, updateInfo.url, true) {
                            @Override
                            public void onSuccess(String path) {
                                ContextUtil.installPackage(mPlugin.getApplicationContext(), getFile());
                            }
                            
                            @Override
                            protected void onFail(String msg) {
                                mPlugin.makeToast(mPlugin.getString("update_failed"));
                            }
                        }.start();
                    }
                });
        
        // For a forced update the only way out is to exit the app; otherwise Cancel just closes
        // the dialog and the update is skipped.
        if (updateInfo.is_force) {
            tipsBuilder.setNegativeButton(mPlugin.getString("EXIT"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SkynetCache.get().destroyActivitiesAndExit(-1);
                        }
                    });
        } else {
            tipsBuilder.setNegativeButton(mPlugin.getString("CANCEL"),null);
        }
        
        // If the activity's window is gone, show() throws BadTokenException; it is swallowed, so
        // no prompt appears for this check.
        try{
            tipsBuilder.show();
        }catch(WindowManager.BadTokenException e){
            
        }
       
    }
    
    
    
    /**
     * Asks whether to install the package at file, handing it to ContextUtil.installPackage on
     * confirm. The second button exits the app for a forced update and only closes the dialog
     * otherwise. Any exception from show() is caught and printed in debug builds.
     */
    private void showInstallDialog(final UpdateInfo info, final String file) {
        Activity activity = SkynetCache.get().getCurrentActivity();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(mPlugin.getString("TIPS"));
        builder.setMessage(mPlugin.getString("install_tips"));
        
        builder.setPositiveButton(mPlugin.getString("action_install"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ContextUtil.installPackage(mPlugin.getApplicationContext(), new File(file));
                    }
                });

        builder.setNegativeButton(info.is_force ? mPlugin.getString("EXIT") : mPlugin.getString("CANCEL"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (info.is_force) {
                            SkynetCache.get().destroyActivitiesAndExit(-1);
                        }
                    }
                });
        
        try{
            builder.show();
        }catch(Exception e){
            if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
        }
    }
    
    
    /**
     * 后台下载线程
     */
    private class DownloadThread extends Thread {

        private static final String TAG = "DownloadThread";

        /**
         * Created in the constructor, then shown, updated and dismissed only from mHandler on the
         * main thread.
         */
        private ProgressDialog mProgressDialog;

        /**
         * Expected total bytes: the response's content length plus the bytes already on disk when
         * resuming; it stays 0 until the response arrives.
         */
        private long mFileSize;

        /**
         * Bytes written so far, including the resumed part; the rename to the final name happens
         * only when this equals mFileSize.
         */
        private long mDownLoadedSize;

        /**
         * The file being worked on: first the final name, then the .tmp name, then the final name
         * again after a successful rename; getFile() exposes it to onSuccess overrides.
         */
        private File mFile;

        private String mDownLoadUrl;

        private String mSavePath;


        /**
         * Set by cancelDownload and read by the download loop after each chunk; it is also set
         * when the content length is unusable.
         */
        private boolean mCanceled = false;

        /**
         * True when the user asked for the download; only then is the progress dialog shown, and
         * dismissed on cancel or failure.
         */
        private boolean mForground;

        private Activity mActivity;

        /**
         * The fields are assigned before initProgress because it builds the dialog from mActivity.
         */
        public DownloadThread(Activity activity, String url, boolean forground) {
            mActivity = activity;
            mDownLoadUrl = url;
            mForground = forground;
            initProgress();
        }

        /**
         * 初始化等待框
         */
        private void initProgress() {
            ProgressDialog pd = new ProgressDialog(mActivity);
            pd.setTitle(mPlugin.getString("game_updating"));
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog's only button cancels the download; with setCancelable(false), a back
            // press doesn't close it.
            pd.setButton(mPlugin.getString("CANCEL"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancelDownload();
                }
            });

            pd.setCancelable(false);
            mProgressDialog = pd;
        }

        /**
         * Hook run on the main thread with the localized failure text; it is empty here and
         * overridden where a toast is wanted.
         */
        protected void onFail(String msg) {          
        }

        /**
         * The failure codes are only arguments to onFail(int), never message codes, so their
         * overlap with the MSG_ values has no effect.
         */
        static final int FILE_CAN_NOT_CREATE = 0x01;

        static final int NET_ERROR = 0x02;

        static final int NOT_ENOUGH_SPACE = 0x03;
        
        static final int NO_SDCARD = 0x04;

        /**
         * Turns a failure code into localized text and posts it as MSG_FAIL, first dropping any
         * still-queued MSG_FAIL so only the latest is delivered; a code not listed gives null
         * text.
         */
        private void onFail(int code) {
            String msg = null;

            switch (code) {
                case FILE_CAN_NOT_CREATE:
                    msg = mPlugin.getString("CREATE_FILE_FAIL");
                    break;
                case NET_ERROR:
                    msg = mPlugin.getString("NETWORK_ERROR");
                    break;
                case NOT_ENOUGH_SPACE:
                    msg = mPlugin.getString("SDCARD_NOT_ENOUGH_SPACE");
                    break;
                case NO_SDCARD:
                    msg = mPlugin.getString("sdcard_not_available");
                    break;
            }
            Message message = Message.obtain();
            message.obj = msg;
            message.what = MSG_FAIL;
            mHandler.removeMessages(MSG_FAIL);
            mHandler.sendMessage(message);
        }

        /**
         * Hooks run on the main thread: onSuccess with the absolute path of the finished file,
         * onCancel after a cancel; both are empty here.
         */
        public void onSuccess(String path) {
        }

        public void onCancel() {
        }
        
        @Override
        public void run() {
            // Needs writable external storage; the update folder is created on first use, and a
            // failed mkdirs ends the run with FILE_CAN_NOT_CREATE.
            if (ContextUtil.isSdcardWritable(mActivity)) {
                mSavePath = UPDATE_PATH;
                File path = new File(mSavePath);
                if (!path.exists()) {
                    boolean isCreate = path.mkdirs();
                    if (!isCreate) {
                        onFail(FILE_CAN_NOT_CREATE);
                        return;
                    }
                }
                // Any exception while connecting, reading or writing is reported as NET_ERROR.
                try {
                    downFile(mDownLoadUrl, mSavePath);
                } catch (Exception e) {
                    onFail(NET_ERROR);
                    if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
                }
            } else {
                onFail(NO_SDCARD);
            }
        }

        protected File getFile() {
            return mFile;
        }
        
        /**
         * 下载文件
         * 
         * @param url
         * @param savePath
         * @throws IOException
         * @throws FileNotFoundException
         */
        private void downFile(String url, final String savePath) throws IOException,
                FileNotFoundException {
            // Same name rule as appUpdate, so the finished and .tmp files match the ones it
            // checked.
            String filename = url.substring(url.lastIndexOf("/") + 1);
            filename = URLEncoder.encode(filename);
            if (filename.length() > 255) {
                filename= filename.substring(0,240);
            }
            File file = new File(savePath, filename);
            mFile = file;
            if (file.exists() && file.length() > 0) {// 文件存在且大小大于0就直接返回成功
                mHandler.removeMessages(MSG_SUCCESS);
                mHandler.sendEmptyMessage(MSG_SUCCESS);
                return;
            }
            // startLen is the resume offset; it stays 0 for a newly created .tmp file, so no Range
            // header is sent.
            int startLen = 0;
            boolean isBreakPoint = false;
            file = new File(savePath, filename + ".tmp");
            mFile = file;
            if (mFile.exists()) {// .tmp结尾的文件存在就从断点继续下载
                startLen = (int)file.length();
                isBreakPoint = true;
                if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "fileName:" + filename + " exist"
                        + " startLen:" + startLen);
            }else{//文件不存在就创建
                file.createNewFile();
            }

            // MSG_START goes out before connecting, so a foreground dialog appears while the
            // connection is still being made.
            mHandler.sendEmptyMessage(MSG_START);
            URL myURL = new URL(url);
            URLConnection conN;
            // Uses the system HTTP proxy when one is set (host non-null and port not -1);
            // otherwise it connects directly.
            String host = Proxy.getHost(mPlugin.getApplicationContext());
            int port = Proxy.getPort(mPlugin.getApplicationContext());
            if (host != null && port != -1) {
                conN = myURL.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(host, port)));
            } else {
                conN = myURL.openConnection();
            }
            conN.setConnectTimeout(10000);
            if (startLen != -1 && startLen != 0) {// 已下载的文件再去下载剩下的
                conN.addRequestProperty("Range", "bytes=" + startLen + "-");
            }
            // getInputStream() sends the request, so the Range header must be added before this
            // call.
            InputStream is = conN.getInputStream();
            // When resuming, an answer other than 206 Partial Content carries the whole file, so
            // the offset is dropped and the .tmp file is overwritten rather than appended to.
            if (isBreakPoint && conN instanceof HttpURLConnection
                    && ((HttpURLConnection) conN).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                startLen = 0;// 服务器未按断点返回时从头下载
                isBreakPoint = false;
            }
            long content_len = conN.getContentLength();
            if(content_len==-1 || content_len==0){//文件大小获取错误时下载失败
                mCanceled  = true;
                onFail(NET_ERROR);
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                }
                return ;
            }
            
            // Remaining bytes plus what is on disk; for example, 300000 bytes already saved and a
            // Content-Length of 700000 give mFileSize 1000000.
            mFileSize = conN.getContentLength()+startLen;
            
            
            
            if (is != null) {
                // Append is true only while resuming, so a fresh or restarted download truncates
                // the .tmp file.
                FileOutputStream fos = new FileOutputStream(mFile,isBreakPoint);
                try {
                byte[] buf = new byte[4 * 1024];

                int flag = 0;
                // Counting starts from the resume offset so that progress and the completeness
                // check cover the whole file.
                if (isBreakPoint) {
                    mDownLoadedSize = startLen;
                }
                while (true) {
                    int numread =is.read(buf);
                    if (-1 == numread) {// 没有更多的数了 就退出
                        break;
                    }
                    fos.write(buf, 0, numread);
                    mDownLoadedSize += numread;
                    // flag counts bytes since the last progress message, so an update goes out
                    // about every 128 KB (131072 bytes) rather than per 4 KB read, replacing any
                    // queued one.
                    flag += numread;
                    if (flag >= 128 * 1024 && !mCanceled) {// 128k更新一下进度
                        mHandler.removeMessages(MSG_PROGRESS);
                        mHandler.sendEmptyMessage(MSG_PROGRESS);
                        flag = 0;
                    }

                    if (mCanceled) {// 取消了
                        break;
                    }
                }
               
                // After a cancel or a short read the sizes differ, so the .tmp file stays for a
                // later run to resume and no success is posted.
                if (mFileSize == mDownLoadedSize) {// 下载成功 修改.tmp为正常文件名
                    String abPath = mFile.getAbsolutePath();
                    if(abPath.contains(".tmp")){
                        File renameFile=new File(abPath.replace(".tmp", ""));
                        mFile.renameTo(renameFile);
                        mFile=renameFile;
                    }
                    mHandler.removeMessages(MSG_SUCCESS);
                    mHandler.sendEmptyMessage(MSG_SUCCESS);
                }

                } finally {
                // Both streams are closed whatever happened, with close errors ignored.
                try {
                    is.close();
                } catch (Exception e) {
                    
                }

                try {
                    fos.close();
                } catch (Exception e) {
                    
                }
                }
            }else{
                onFail(NET_ERROR);
            }

        }

        /**
         * The flag stops the loop after the current chunk and keeps the partial .tmp file;
         * MSG_CANCEL dismisses a foreground dialog and runs onCancel.
         */
        public void cancelDownload() {
            mCanceled = true;
            mHandler.removeMessages(MSG_CANCEL);
            mHandler.sendEmptyMessage(MSG_CANCEL);
        }

        private static final int MSG_PROGRESS = 0x01;

        private static final int MSG_START = 0x00;

        private static final int MSG_SUCCESS = 0x02;

        private static final int MSG_CANCEL = -1;

        private static final int MSG_FAIL = -2;

        /**
         * Bound to the main looper, so every message, dialog call and hook runs on the UI thread,
         * never on the download thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(android.os.Message msg) {
                // Messages are dropped when the handling thread is interrupted.
                if (Thread.currentThread().isInterrupted())
                    return;

                switch (msg.what) {
                    case MSG_CANCEL:
                        if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "download canceled");
                        if (mForground) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
                            }
                        }
                        onCancel();
                        break;
                    case MSG_FAIL:
                        if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "download failed");
                        if (mForground) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
                            }
                        }

                        onFail((String)msg.obj);
                        break;
                    case MSG_PROGRESS:
                        if (-1 != mFileSize) {
                            // Percent done from the byte counts, computed in long arithmetic
                            // before the cast; for example, 500000 of 1000000 bytes gives 50.
                            int result = (int)((mDownLoadedSize * 100) / mFileSize);
                            mProgressDialog.setProgress(result);
                            if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "download progress..." + result);
                        }

                        break;
                    case MSG_START:
                        if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "download start...");
                        // The dialog is shown only for foreground downloads.
                        if (-1 != mFileSize && mForground) {
                            try {
                                mProgressDialog.show();
                            } catch (Exception e) {
                                if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
                            }
                        }

                        break;
                    case MSG_SUCCESS:
                        if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "download success");
                        // onSuccess runs before the dismiss, and the dismiss is attempted for
                        // background downloads too, with errors caught.
                        onSuccess(mFile.getAbsolutePath());
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
                        }
                        break;

                }
            }
        };
    }

    
    
    
}
