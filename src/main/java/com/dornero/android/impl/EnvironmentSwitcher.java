/*
 * Fetches the app's init configuration from the server in the background and stores it, encrypted,
 * in the app's files folder. When the returned config has its fake flag set, it also shows a
 * blocking dialog. That dialog leads either to the download page followed by an uninstall prompt,
 * or to killing the process. retrieveConfig starts the request, its success callback hands the
 * parsed InitConfig to updateConfigLocal, and showUninstallDialog is reached only from the
 * download button.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.CryptUtils;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * This class can handle environment switching. 
 */
public class EnvironmentSwitcher {
    
    /**
     * Name of the encrypted config file inside getFilesDir().
     */
    private static final String SERVICE_CONFIG = "server_config.data";
    
    /**
     * One CryptUtils instance, built once with a fixed argument, encrypts every stored config.
     */
    private static CryptUtils sCryptUtils = new CryptUtils("initconfig");
    
    public static void retrieveConfig() {
        final SkynetPlugin p = SkynetPlugin.getInstance();
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appkey", SkynetCache.get().getConsumerKey());
        params.put("sign", ContextUtil.md5Sign(p.getApplicationContext()));
        // The request carries the app key and a signature from ContextUtil.md5Sign; a failure is
        // ignored, leaving any earlier stored config file untouched.
        RequestExecutor.makeRequestInBackground("POST", 
                SkynetConfig.APP_INIT_PREFIX+"app/init",
                params, 4352, 
                InitConfig.class, new RequestCallback() {
            
            @Override
            public void onSuccess(Object object) {
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.i("Environment", ""+object.toString());
                }
                InitConfig config = (InitConfig) object;
                EnvironmentSwitcher.updateConfigLocal(config);
            }
            
            @Override
            public void onFail(ServerError error) {
            }
        });
    }
    
    private static void updateConfigLocal(final InitConfig config) {
        final SkynetPlugin p = SkynetPlugin.getInstance();
        final Activity activity = SkynetCache.get().getCurrentActivity();
        
        // show() doesn't block, so the config is stored below whether or not this dialog is shown
        // or answered.
        if (config.fake) {
            // redirect to the download page, and quit
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(p.getString("dialog_initconfig_msg"));
            builder.setCancelable(false);
            builder.setPositiveButton(p.getString("DOWNLOAD"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Only a down_url starting with http, in any case, is opened; otherwise
                        // the tap does nothing and the dialog closes.
                        if (config.down_url!=null && config.down_url.toLowerCase().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(config.down_url));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            p.getApplicationContext().startActivity(i);
                            showUninstallDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(p.getString("EXIT"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exit ends the process at once, without finishing activities.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            try{
                builder.show();
            }catch(WindowManager.BadTokenException e){
            }
        }
        
        // The old file is deleted first, then the config is written as JSON encrypted with
        // sCryptUtils; any error is swallowed and printed only in debug builds.
        File file = new File(p.getApplicationContext().getFilesDir(), SERVICE_CONFIG);
        try {
            if (file.exists()) {
                file.delete();
            }
            String s = new Gson().toJson(config);
            String afterE = sCryptUtils.encrypt(s);
            LogUtil.d("EnvironmentSwitcher", "serverConfig="+afterE);
            Utils.writeSimplyFile(file, afterE.getBytes());
        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
        }
    }
    
    private static void showUninstallDialog() {
        final SkynetPlugin p = SkynetPlugin.getInstance();
        final Activity activity = SkynetCache.get().getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(p.getString("dialog_initconfig_msg_2"));
        builder.setCancelable(false);
        builder.setPositiveButton(p.getString("chat_btn_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system uninstall screen for this app's own package from the current
                // activity, then kills the process right away.
                Uri packageURI = Uri.parse("package:"+p.getApplicationContext().getPackageName());  
                Intent intent = new Intent(Intent.ACTION_DELETE);  
                intent.setData(packageURI);
                Activity activity = SkynetCache.get().getCurrentActivity();
                activity.startActivity(intent); 
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.show();
    }

}
