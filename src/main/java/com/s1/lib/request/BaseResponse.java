/*
 * Plain holder for one attempt's result, filled in by BaseRequest.makeRequest; consume closes the
 * body stream and ignores any error on close.
 */
package com.s1.lib.request;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * 请求返回结果，只是一个简单的数据类型
 */
public class BaseResponse {
    public int mResponseCode;// http响应码
    public boolean isTimeout;// 是否超时
    public String contentType;// 返回数据类型
    public long contentLength;// 返回数据长度
    public boolean isException;// 请求发生异常，比如连接拒绝
    public InputStream mResponseStream;
    public Header[] mAllHeaders;
    /**
     * Package-private; BaseRequest sets it and callers read it through getUrl.
     */
    String mUrl;
    public Exception exception;
    public BaseRequest mBaseRequest;

    public String getUrl() {
        return mUrl;
    }

    public void consume() {
        if (mResponseStream != null) {
            try {
                mResponseStream.close();
            } catch (IOException e) {

            }
        }
    }
}
