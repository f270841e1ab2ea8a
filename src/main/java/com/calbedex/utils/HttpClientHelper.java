/*
 * Queues requests on one daemon thread, so posts go out one at a time in submission order without
 * blocking the caller. post wraps the blocking request method, parses the body into
 * ResponseResultObject and reports url, success and result to an optional listener. An IOException
 * (a timeout, a connection error or any non-200 status) calls the global SwitchRequestUrlListener
 * so the base URL can be changed. A RuntimeException from a malformed body is only logged.
 * RequestConfig calls request directly for its domain file.
 */
package com.calbedex.utils;

import com.calbedex.track.config.SDKConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 统计请求: 事件按顺序在一个后台线程里以 HTTP POST(JSON) 发往统计服务器。
 * 连接失败时通知 SwitchRequestUrlListener 切换服务器地址。
 */
public class HttpClientHelper {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * One global listener: setting it again replaces the previous one, and null turns URL
     * switching off.
     */
    private static SwitchRequestUrlListener sSwitchRequestUrlListener;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "calbedex-track");
            // Daemon, so this thread does not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    public static void setSwitchRequestUrlListener(SwitchRequestUrlListener listener) {
        sSwitchRequestUrlListener = listener;
    }

    /**
     * 异步 POST json 到 url, 结果(可为null)交给 listener
     */
    public static void post(final String url, final String json, final RequestResultListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                ResponseResultObject result = null;
                try {
                    String response = request(url, json);
                    // Gson returns null for an empty body, so success can be true while result is
                    // null.
                    result = new Gson().fromJson(response, ResponseResultObject.class);
                    success = true;
                } catch (IOException e) {
                    LogUtil.e(SDKConfig.TAG, "request " + url + " failed: " + e);
                    if (sSwitchRequestUrlListener != null) {
                        // Runs on this executor thread before the next queued request. Requests
                        // already queued keep their old address, because post receives the full
                        // URL, already joined to the base.
                        sSwitchRequestUrlListener.switchRequestUrlEvent();
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(SDKConfig.TAG, "bad response of " + url + ": " + e);
                }
                LogUtil.d(SDKConfig.TAG, "request " + url + " success=" + success);
                // Called on the background thread for both outcomes; on failure result stays null.
                if (listener != null) {
                    listener.requestResultEvent(url, success, result);
                }
            }
        });
    }

    /**
     * 同步请求: json 为 null 时 GET, 否则 POST; 返回响应正文
     */
    public static String request(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A null json sends a GET, HttpURLConnection's default; an empty string still sends a
            // POST with an empty body.
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, even another 2xx, becomes an IOException, which post
            // treats as a reason to switch the server URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            conn.disconnect();
        }
    }

    public interface SwitchRequestUrlListener {
        void switchRequestUrlEvent();
    }

    public interface RequestResultListener {
        void requestResultEvent(String url, boolean success, ResponseResultObject responseResultObject);
    }

    public static class ResponseResultObject {
        /**
         * Only error_code is mapped; Gson ignores any other response fields.
         */
        public int error_code;
    }
}
