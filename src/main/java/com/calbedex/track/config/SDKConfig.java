/*
 * Holds the SDK's global settings: the report server URL, the server mode, the debug flag, the log
 * tag and the directories on external storage, which are created when the class loads.
 * checkConfigIgnoreServer or checkConfig chooses the mode and debug flag. They come from an
 * encrypted config.data file, accepted only when a specific package with a matching signature
 * digest is installed, or otherwise from defaults. Both paths end in initDebugConfig, which
 * applies the mode, runs the RequestConfig CDN steps and registers the URL-switch listener.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.utils.ContextUtil;
import com.calbedex.utils.CryptUtils;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.UDIDUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SDKConfig {

    /**
     * Set only as the last step of initDebugConfig, so it keeps its earlier value until a config
     * check finishes.
     */
    public static boolean DEBUG_VERSION = false;

    //上报服务器模式
    public static int CURRENT_MODE = 1;
    //1：官方模式
    public static final int OFFICIAL_MODE = 1;
    //2：沙箱模式
    private static final int SANDBOX_MODE = 2;
    //3：debug模式
    private static final int DEBUG_MODE = 3;

    private static final int TEST_MODE = 4;

    public static String DGC_SERVER_URL = "http://stat.tracker.example/";
    //本地配置文件名
    private static final String LOCAL_CONFIG = "config.data";
    public static final String TAG = "DsTrackstat";
    //带"."开头的文件夹
    public static final String SDCARD_ROOT_DIR = android.os.Environment.getExternalStorageDirectory().getPath() + "/.skynet";
    public static final String SDCARD_TRACK_DIR = "/v2" ;
    static {
        // Runs on the class's first use. TAG, OFFICIAL_MODE and SDCARD_TRACK_DIR are compile-time
        // constants, so reading them from other classes does not trigger it. The results of mkdirs
        // are not checked.
        File rootFile = new File(SDCARD_ROOT_DIR);
        if(!rootFile.exists()){
            rootFile.mkdirs();
        }
        File trackFile = new File(rootFile,SDCARD_TRACK_DIR);
        if(!trackFile.exists()){
            trackFile.mkdirs();
        }
    }

    public static String getCommonCheckUrl(){
        return CDN__CHECK_URL;
    }

    public static String CDN__CHECK_URL = "http://dl.tracker.example/sdk/action-sat-domain.dat";
    private static void initMode(int mode) {

        // -1 is what the default paths pass. Modes 1 and 2 share one URL, and modes 3 and 4 share
        // another. Any other value leaves DGC_SERVER_URL unchanged but is still stored, so mode 7
        // gives CURRENT_MODE 7 with the previous URL.
        if (mode == -1) {
            mode = OFFICIAL_MODE;
        }

        switch (mode) {
            case OFFICIAL_MODE://1
                DGC_SERVER_URL = "http://stat.tracker.example/";
                break;
            case SANDBOX_MODE:
                DGC_SERVER_URL = "http://stat.tracker.example/";
                break;
            case DEBUG_MODE:
                DGC_SERVER_URL = "http://dev1.stat.tracker-dev.example/";
                break;

            case TEST_MODE:
                DGC_SERVER_URL = "http://dev1.stat.tracker-dev.example/";
                break;
            default:
                break;
        }

        CURRENT_MODE = mode;
    }

    public static void checkConfigIgnoreServer(Context context) {
        File local_config = new File(SDCARD_ROOT_DIR + "/v2", LOCAL_CONFIG);
        // Without the file, defaults are applied directly: official mode with debug off.
        if (local_config.exists()) {
            checkConfig(context);
        } else {
            initDebugConfig(context, -1, false);
        }
    }

    /**
     * 检查config.data
     */
    public static void checkConfig(Context context) {
        File localConfig = new File(SDCARD_ROOT_DIR + "/v2", LOCAL_CONFIG);
        StringBuilder ser = new StringBuilder();
        String tempStr;
        BufferedReader bufferedReader = null;
        String config = null;
        InitConfig initConfig = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(localConfig));
            // Lines are joined without separators, so the encrypted text is treated as one
            // continuous string.
            while ((tempStr = bufferedReader.readLine()) != null) {
                ser.append(tempStr);
            }
            String cryptBase64Config = ser.toString();
            //解密
            if (!TextUtils.isEmpty(cryptBase64Config)) {
                // The decryption key comes from UDIDUtil.getUdid(context). Any read or decrypt
                // failure is swallowed and leaves config null.
                CryptUtils desUtils = new CryptUtils(UDIDUtil.getUdid(context));
                cryptBase64Config = desUtils.decrypt(cryptBase64Config);
                config = cryptBase64Config;
            }

        } catch (Exception e) {

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        // The package name is assembled from fragments. Its signing digest from
        // ContextUtil.md5Sign is lowercased and compared with the fixed string built below.
        StringBuilder compkg = new StringBuilder();
        compkg.append("co");
        compkg.append("m.sk");
        compkg.append("yne");
        compkg.append("t.con");
        compkg.append("fig");
        String pkg = compkg.toString();
        boolean exist = ContextUtil.isApplicationInstalled(context, pkg);
        String sign = ContextUtil.md5Sign(context, pkg);
        ser = new StringBuilder();
        ser.append("952f6e9586887");
        ser.append("fcd3cb1ed7f2");
        ser.append("4eb919e");
        // All five conditions must hold before the file's pf and debug values are applied; the
        // file's existence is tested again here. Any miss falls back to defaults.
        if (exist && !TextUtils.isEmpty(config) && !TextUtils.isEmpty(sign) && sign.toLowerCase().equals(ser.toString())
                && localConfig.exists()) {
            initConfig = new InitConfig(config);
            initDebugConfig(context, initConfig.pf, initConfig.debug);
        } else {
            initDebugConfig(context, -1, false);
        }
    }


    /**
     * 初始化调试配置
     */
    private static void initDebugConfig(Context context, int pf, boolean debug) {
        Log.i(SDKConfig.TAG, "initDebugConfig=" + pf + ", openLog=" + debug);
        /*** 1.初始化模式 ***/
        initMode(pf);

        /**
         * 2.根据缓存切换CDN
         */
        // 读取cache
        RequestConfig.switchCDNByCache(context);

        // Runs after initMode and the cache-based CDN step, in that order, on every call. The
        // listener captures context, and when HttpClientHelper fires it, it runs
        // RequestConfig.switchCDNByNetwork.
        HttpClientHelper.setSwitchRequestUrlListener(new HttpClientHelper.SwitchRequestUrlListener() {
            @Override
            public void switchRequestUrlEvent() {
                RequestConfig.switchCDNByNetwork(context);
            }
        });

        DEBUG_VERSION = debug;
    }

}
