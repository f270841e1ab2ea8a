/*
 * Builds one pager page: a transparent WebView that shows a notice's HTML. Non-empty content is
 * inserted after the body tag of the bundled asset skynet/notice/index.html, while null or empty
 * content shows a fixed placeholder page. Links that start with "http" open through an external
 * ACTION_VIEW intent instead of inside the page. SSL errors cancel the load, and other load errors
 * are logged and shown as a toast through NoticePlugin.
 */
package com.dornero.android.notice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.notice.NoticePlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NoticePage extends RelativeLayout {

	private String TAG = "NoticePage";
	private Context mContext;
	/**
	 * Placeholder markup for empty content. It declares utf-8 itself so the text decodes
	 * correctly.
	 */
	private final String mNoData = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><center><b><p>暂无公告</p></b><center></body></html>";

	/**
	 * Same as calling the constructor directly.
	 */
	public static NoticePage newInstance(Context context, String content) {
		return new NoticePage(context, content);
	}

	public NoticePage(Context context, String content) {
		super(context);
		mContext = context;
		getView(context, content);
	}
	private void getView(Context context, String content) { 

		float mDensity = ContextUtil.getDensity(context);
		// Pads 5 dp on the left, top and right sides but not the bottom, so at density 1.5 each
		// padded side gets 7 px.
		this.setPadding((int) (5* mDensity),(int) (5* mDensity), (int) (5* mDensity), 0);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(rlp);
		this.setBackgroundColor(Color.TRANSPARENT);
		WebView wv = getContentWebView(context);
		if(!TextUtils.isEmpty(content)){
			wv.loadData(rebuildWeb(content), "text/html; charset=UTF-8", "utf-8");
		}else{
			wv.loadData(mNoData, "text/html; charset=UTF-8",
					"utf-8");
		}
		wv.setBackgroundColor(Color.TRANSPARENT);
		this.addView(wv);

	}
	private WebView getContentWebView(Context context) {
		WebView webView = new WebView(context);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// 默认支持JS
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				LogUtil.d(TAG, "onReceivedSslError:"+error.toString());
				// Cancelling means a page with a certificate error is never shown.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.e(TAG, "onReceivedSslError:"+errorCode+"  description:"+description+"  failingUrl:"+failingUrl);
				NoticePlugin.getInstance().makeToast("error:"+description);
			}
	         
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "loadUrl:"+url);
				// Returning true tells the WebView not to load the URL itself, because the intent
				// below hands it to another app.
				boolean ret = true;
                // The prefix check matches both http and https.
                if(url.startsWith("http")){                	
                	Intent intent = new Intent();
                	intent.setAction(Intent.ACTION_VIEW);
                	Uri content_url = Uri.parse(url);
                	intent.setData(content_url);
                	mContext.startActivity(intent);
                }else{
                	// Other schemes get the default WebViewClient handling.
                	ret = super.shouldOverrideUrlLoading(view, url);
                }
				return ret;
			}
			
		});
		
		
		return webView;
	}
	// 重新构建web结构
	private String rebuildWeb(String body) {
		// Stays null if opening or reading the asset throws, and that null is what gets returned.
		String html = null;
		InputStream is = null;
		try {
			is = mContext.getAssets().open("skynet/notice/index.html");
			byte[] buffer = new byte[1024];
			int readBytes = is.read(buffer);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			// Reads the whole asset into memory in 1024-byte chunks until read returns -1.
			while (readBytes > 0) {
				baos.write(buffer, 0, readBytes);
				readBytes = is.read(buffer);
			}
			// toString decodes with the platform default charset.
			html = baos.toString();
			// String.replace inserts the body after every "<body>" in the template, and after none
			// if the template has no such tag.
			html = html.replace("<body>", "<body>" + body);

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

		LogUtil.d(TAG, "html=" + html);
		return html;
	}
}
