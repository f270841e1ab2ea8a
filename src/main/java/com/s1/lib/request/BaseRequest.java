/*
 * Runs one HTTP request through an Apache HttpClient, aborts it from a shared background thread if
 * it runs past a timeout, and retries it when a subclass's RetryInterface asks. Subclasses supply
 * the request object and the URL, path, data, method and flags. makeRequest builds a fresh request
 * for each attempt, onBeforeExecute arms the timer and sets the proxy, and execute copies status,
 * headers and body stream into fields that makeRequest packs into a BaseResponse. The timeout
 * runnable and the end of execute lock on the same instance, so a late reply and a firing timer
 * are settled one at a time. makeRequest may be called once per instance.
 */
package com.s1.lib.request;

import android.net.Proxy;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;

public abstract class BaseRequest {
    private static final String TAG = "BaseRequest";

    /**
     * @category 默认超时时间
     */
    private static final long TIMEOUT_DEFAULT = 30 * 1000;

    /**
     * @category 处理超时的线程
     */
    private static Handler sTimeoutHandler;

    /**
     * The request of the current attempt; replaced on each retry and read by abort from the
     * timeout thread.
     */
    private HttpUriRequest mRequest;

    static {
        final HandlerThread ht = new HandlerThread("request_thread");
        ht.start();
        sTimeoutHandler = new Handler(ht.getLooper());
    }

    private boolean mRequestIsMade;

    /**
     * mIsTimeout is set by the timeout runnable under the lock; mTimeoutCancelled is set by
     * execute once a reply is in, so a runnable that starts afterwards returns without aborting.
     */
    private boolean mIsTimeout;
    private boolean mTimeoutCancelled;
    private int mResponseCode;
    private String mContentType;
    private long mContentLength;
    private InputStream mResponseStream;
    private Header[] mAllHeaders;

    /**
     * Called at the start of every attempt; a null result makes makeRequest throw
     * IllegalArgumentException.
     */
    protected abstract HttpUriRequest getInnerRequest();

    public abstract String getFinalUrl();

    public HttpUriRequest getHttpUriRequest() {
        return mRequest;
    }

    protected abstract String getPath();

    protected abstract HashMap<String, ?> getData();

    protected abstract String getMethod();

    protected String getDefaultEncoder() {
        return "UTF-8";
    }

    protected abstract int getFlags();

    /**
     * Null by default, which gives exactly one attempt.
     */
    protected RetryInterface getRetryInterface() {
        return null;
    }

    /**
     * 在这个超时时间之后，HTTP请求没有返回，将终止。
     * 
     * @return 超时时间, 毫秒。
     */
    protected long getTimeout() {
        return TIMEOUT_DEFAULT;
    }

    /**
     * A timeout of zero or less posts no timer. The proxy step reads the system default proxy;
     * when a host is set it becomes the client's DEFAULT_PROXY, otherwise that parameter is
     * removed so a value set on the same client by an earlier request does not persist.
     */
    protected void onBeforeExecute(HttpClient httpclient, HttpUriRequest request) {
        // 超时设置
        final long timeout = getTimeout();
        if (timeout > 0) {
            sTimeoutHandler.postDelayed(mTimeoutRunnable, timeout);
        }

        // 代理设置
        HttpHost proxy = null;

        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

        if (proxyHost != null) {
            proxy = new HttpHost(proxyHost, proxyPort);
        }

        if (proxy != null) {
            // 有代理
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

    }

    /**
     * Runs on the timeout thread. If execute already cancelled it, it does nothing; otherwise it
     * marks the timeout and aborts the request, so the blocked httpclient.execute fails and
     * makeRequest records the exception.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (BaseRequest.this) {
                if (mTimeoutCancelled) {
                    return;
                }
                mIsTimeout = true;
                abort();
            }
        }
    };

    /**
     * Example of the retry count: retryTimes 2 allows 3 attempts; attempts one and two with
     * needRetry true are consumed and lower retry to 1 and then 0, and the third is returned
     * whatever needRetry says. A negative retryTimes is clamped to 0.
     */
    public BaseResponse makeRequest(HttpClient httpclient) {
        // ensure only calling once
        if (mRequestIsMade) {
            throw new IllegalStateException("Request can only be made once.");
        }
        mRequestIsMade = true;

        int retry = 0;// 普通请求不会重试
        final RetryInterface retryInterface = getRetryInterface();
        if (retryInterface != null) {
            retry = retryInterface.retryTimes();
            if (retry < 0) {
                retry = 0;
            }
        }

        BaseResponse response = null;

        do {
            // 将Request对象保存起来，一旦超时就要中止
            boolean isException = false;
            Exception exception = null;

            // Reset before each attempt so a failed retry cannot report the status, stream or
            // headers of the previous one.
            mIsTimeout = false;
            mTimeoutCancelled = false;
            mResponseCode = 0;
            mContentType = null;
            mContentLength = 0;
            mResponseStream = null;
            mAllHeaders = null;
            mRequest = getInnerRequest();
            if (mRequest == null) {
                throw new IllegalArgumentException("getInnerRequest() returned null.");
            }

            // Any exception, including the one caused by a timeout abort, is stored in the
            // response instead of thrown.
            try {
                onBeforeExecute(httpclient, mRequest);
                execute(httpclient, mRequest);
            } catch (Exception e) {
                // Removing the pending timer keeps it from firing later and aborting the next
                // attempt's request, since every attempt posts the same runnable.
                sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                if (RequestConfiguration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
                isException = true;
                exception = e;
            }

            // A response is built even after an exception; its fields then hold whatever execute
            // had set before failing.
            response = new BaseResponse();
            response.isTimeout = mIsTimeout;
            response.mResponseCode = mResponseCode;
            response.mResponseStream = mResponseStream;
            response.isException = isException;
            response.contentLength = mContentLength;
            response.contentType = mContentType;
            response.exception = exception;
            response.mUrl = getFinalUrl();
            response.mAllHeaders = mAllHeaders;

            response.mBaseRequest = this;

            // 如果没有设置重试逻辑，此时已可以退出了，不设置默认表示不重试
            boolean needRetry = retryInterface != null ? retryInterface.needRetry(response) : false;
            if (!needRetry || retry <= 0) {
                break;
            } else {
                // the connection of the dropped attempt is released before the next one
                response.consume();
                retry--;
            }
        } while (retry >= 0);

        // The final response keeps its stream open; the caller is left to call consume on it.
        return response;
    }

    /**
     * 执行请求，如果发生超时（{@link #getTimeout()}）则终止请求。
     * 
     * 
     * @throws ClientProtocolException
     * @throws IOException
     */
    private void execute(HttpClient httpclient, HttpUriRequest request) throws ClientProtocolException, IOException {
        if (RequestConfiguration.DEBUG_VERSION) {
            StringBuilder sb = new StringBuilder();
            Header[] headers = request.getAllHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    if (h != null) {
                        sb.append(h.getName() + ":" + h.getValue() + "\n");
                    }
                }
            }

            if (request instanceof HttpPost) {
                HttpPost post = (HttpPost) request;
                HttpEntity he = post.getEntity();
                // 1024 * 2 = 2048 bytes; a longer body is logged only by its length.
                if (he.getContentLength() <= (1024 * 2)) {
                    String st = null;
                    try {
                        st = new String(Utils.toByteArray(he.getContent()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(st)) {
                        sb.append("params:" + URLDecoder.decode(st) + "\n");
                    }
                } else {
                    sb.append("post params length:" + he.getContentLength());
                }

            }

            Log.d(TAG, getFinalUrl());
            Log.v(TAG, sb.toString());
        }

        // 获取结果
        HttpResponse response = httpclient.execute(request);

        // 网络访问阻塞完成，需要同步判断是否超时
        synchronized (this) {
            // If the timer already fired, it is left alone and the reply is still recorded, with
            // isTimeout true in the result.
            if (!mIsTimeout) {
                sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                mTimeoutCancelled = true;
            }
            StatusLine sl = response.getStatusLine();
            if (sl != null) {
                mResponseCode = sl.getStatusCode();
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                mResponseStream = entity.getContent();
                if (mResponseStream == null) {
                    throw new IOException("InputStream null, no response got from server.");
                }

                mAllHeaders = response.getAllHeaders();
                final Header header = entity.getContentType();
                if (header != null) {
                    mContentType = header.getValue();
                }

                mContentLength = entity.getContentLength();

            } else {
                throw new IOException("Entity null, no response got from server.");
            }
        }
    }

    /**
     * Only reached from the timeout runnable, with the lock held; a request type that cannot abort
     * is ignored.
     */
    private void abort() {
        if (mRequest != null) {
            try {
                mRequest.abort();
            } catch (UnsupportedOperationException e) {
                // 不支持，什么都不处理不影响功能
            }
        }
    }
}
