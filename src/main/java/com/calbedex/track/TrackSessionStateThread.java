/*
 * Runs a background polling loop that infers when the app leaves the foreground and returns, and
 * reports session end and start events for each. The constructor loads the app's manifest activity
 * names, but only when the GET_TASKS permission is granted; otherwise run returns at once. Every
 * 30 seconds check reads the top activity of the top running task. An activity outside the app
 * ends the session and is remembered in lastActivityName. Returning to an app activity while that
 * name is set starts a new session.
 */
package com.calbedex.track;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;

import java.util.List;

/**
 * @Description: 启动一个线程统计后台到前台行为
 */
public class TrackSessionStateThread extends Thread {

    private static final String TAG = TrackSessionStateThread.class.getName();
    private static final int CHECK_TOP_INTERVAL = 1000 * 30;
    private String[] mNames;
    private Context context;
    private boolean initOk = false;
    /**
     * Volatile so that a stopTread call from another thread is seen by the loop in run.
     */
    private volatile boolean stop = false;
    //记录top不在本App中的activity名称,用于判断是否发送start事件
    private String lastActivityName;
    //计数
    int count=0;
    private static final int SAVE_LAST_ACTIVITY_TIME_INTERVAL =1000 * 60;

    public TrackSessionStateThread(Context context) {
        // Only the application context is kept, so the thread does not hold on to an Activity.
        this.context = context.getApplicationContext();
        //判断作用的权限
        if (checkPermission(context, "android.permission.GET_TASKS")) {
            mNames = readAllActivityClassName();
            initOk = true;
        }
    }

    private String[] readAllActivityClassName() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null) {
                String[] names = new String[activities.length];
                int i = 0;
                for (ActivityInfo activityInfo : activities) {
                    names[i++] = activityInfo.name;
                }
                return names;
            }
        } catch (Exception e) {
        }
        // Null when the package declares no activities or the lookup throws; check then returns
        // early on every tick.
        return null;
    }

    private void check() {
        // count grows by 30000 per tick, so the save fires every second tick. 30000 % 60000 is not
        // 0, 60000 % 60000 is 0, and the reset to 0 starts the cycle again.
        count+=CHECK_TOP_INTERVAL;
        if(count%SAVE_LAST_ACTIVITY_TIME_INTERVAL==0){
            LogUtil.d(TAG,"  save  SUBMIT_TIME  ");
            LastBriskInfoRecorder.getInstance().saveData();
            count = 0;
        }

        //execute  to  check
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean foundDiff = true;
        List<ActivityManager.RunningTaskInfo> rt = activityManager.getRunningTasks(1);
        if(rt == null || rt.size() <= 0) return;
        ComponentName cn = rt.get(0).topActivity;
        if(cn == null) return;

        String topClassName = cn.getClassName();
        if(mNames == null || topClassName == null) {
            return;
        }

        for(String className : mNames) {
            if(className.equals(topClassName)) {
                foundDiff = false;
                break;
            }
        }

        //在应用中找不到该activity
        if(foundDiff){

            // The session-end call repeats on every tick while a foreign activity stays on top,
            // and lastActivityName is overwritten each time.
            CalbeDexAPI.onSessionEndEvent_Block();

            //记录top不在本App中的activity名称
            lastActivityName = topClassName;
        } else {//在应用中找到该Activity
            boolean foundDiffActivity = true;
            //lastActivityName为空：App首次启动或App一直处在前台
            if(lastActivityName ==null){
                return;
            }
            // lastActivityName is only set in the branch above, to a name not in mNames, so this
            // loop normally leaves foundDiffActivity true and a start event follows.
            for(String className : mNames) {
                if(className.equals(lastActivityName)) {
                    foundDiffActivity = false;
                    break;
                }
            }

            if(foundDiffActivity){
                CalbeDexAPI.onSessionStartEvent(new HttpClientHelper.RequestResultListener() {

                    @Override
                    public void requestResultEvent(String url, boolean success, HttpClientHelper.ResponseResultObject responseResultObject) {
                            if(success){
                                if(responseResultObject!=null){
                                    if(responseResultObject.error_code==0){
                                        // lastActivityName is cleared only after a successful
                                        // response with error_code 0. A failed or rejected request
                                        // leaves it set, so the next tick sends the start event
                                        // again.
                                        lastActivityName = null;

                                        CalbeDexAPI.setSessionStartTime();

                                        CalbeDexAPI.saveSessionStartInfo();
                                    }
                                }

                            }
                    }
                });
            }
        }


    }

    @Override
    public void run() {
        if (initOk) {
            try {
                // The first check waits one full interval after the thread starts. Interrupts do
                // not end the thread because sleep exceptions are swallowed; only stopTread does.
                // The flag is read once per cycle, so the loop can keep running for up to 30
                // seconds after that call.
                Thread.sleep(CHECK_TOP_INTERVAL);
            } catch (Exception e) {
            }
            while (!stop) {
                check();
                try {
                    Thread.sleep(CHECK_TOP_INTERVAL);
                } catch(Exception e) {}
            }
        }
    }

    //核查是否有作用的权限
    private static boolean checkPermission(Context context,String permission) {
        PackageManager packageManager = context.getPackageManager();
        String pkg = context.getPackageName();

        // The grant is checked for the package as a whole.
        if(packageManager.checkPermission(permission, pkg) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    public void stopTread(){
        stop = true;
    }
}
