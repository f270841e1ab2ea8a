/*
 * Shows a caller-supplied HTML string in a WebView, under a header with a back button that closes
 * the dialog. The constructor builds the whole layout once, so show(String) and setTitle can use
 * mWebView and mHeader right away. Links beginning with http or tel are handed to other apps
 * through intents instead of loading inside the view.
 */
package com.dornero.android.online.service.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

/**
 * 客服
 * 
 */
public class SkynetWebDialog extends Dialog {

	private String TAG = "SkynetWebDialog";
	private NewHeaderView mHeader;
	/**
	 * Used as the anchor for the BELOW rule that places the content area under the header.
	 */
	private final int ID_HEADER_LAYOUT = 0x6000;
	private final int ID_ACCOUNTS_LAYOUT = 0x6001;
	private OnlineServicePlugin csMessagePlugin;
	private WebView mWebView;

	public SkynetWebDialog(Context context) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 在 setContentView
																	// 之前调用
		setCancelable(false);

		csMessagePlugin = OnlineServicePlugin.getInstance();
		initView();
	}

	private void initView() {
		RelativeLayout screen = new RelativeLayout(getContext());
		screen.setBackgroundDrawable(csMessagePlugin.getDrawable("dgc_window_bg.9.png"));
		setContentView(screen, UiUtil.getDialogLayoutParams(getContext()));

		initHeadView(screen);

		// 主布局
		RelativeLayout root = new RelativeLayout(getContext());
		root.setBackgroundColor(Color.parseColor("#f5f5f5"));
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		// A negative top margin pulls the content up by fitToImage(4) so that it overlaps the
		// bottom edge of the header.
		rootParams.topMargin = -csMessagePlugin.fitToImage(4);
		rootParams.leftMargin = csMessagePlugin.fitToImage(3);
		rootParams.rightMargin = csMessagePlugin.fitToImage(3);
		rootParams.bottomMargin = csMessagePlugin.fitToImage(4);
		screen.addView(root, rootParams);

		switchMainPanel(root);
	}

	/**
	 * 头部布局
	 * 
	 * @param screen
	 */
	private void initHeadView(RelativeLayout screen) {
		mHeader = new NewHeaderView(getContext(), csMessagePlugin);
		mHeader.setId(ID_HEADER_LAYOUT);
		mHeader.setLeftButtonImageDrawable(UiUtil.getStateDrawable(csMessagePlugin.getDrawable("dgc_image_back_normal.png"), csMessagePlugin.getDrawable("dgc_image_back_press.png")));
		mHeader.setLeftButtonOnClickListener(onClickListener);
		mHeader.setRightButtonVisibility(View.GONE);
		screen.addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private void switchMainPanel(RelativeLayout root) {
		// Emptied first so that only one WebView is ever attached to the root.
		root.removeAllViews();
		mWebView = getContentWebView(getContext());
		RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.addView(mWebView, webLp);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView getContentWebView(Context context) {
		WebView webView = new WebView(context);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript is enabled because the HTML passed to show may contain scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				LogUtil.d(TAG, "onReceivedSslError:" + error.toString());
				// Any SSL error cancels that load without asking the user, and the error is only
				// logged.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.e(TAG, "onReceivedSslError:" + errorCode
						+ "  description:" + description + "  failingUrl:"
						+ failingUrl);
				// makeToast posts to the main looper, so the toast is shown on the UI thread.
				makeToast("error:" + description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "loadUrl:" + url);
				boolean result;
				// The "http" prefix also matches "https"; such links open through ACTION_VIEW in
				// another app, and returning true stops the WebView from loading them itself.
				if (url.startsWith("http")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					getContext().startActivity(intent);
					result = true;
				}else if (url.startsWith("tel")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
					// Dial intents carry FLAG_ACTIVITY_NEW_TASK, so startActivity works even when
					// the dialog's context is not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					getContext().startActivity(intent); 
					result = true;
				}
				else {
					// Any other scheme falls back to the default WebViewClient handling.
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

		});

		return webView;

	}

	private void makeToast(final String content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// back button of the header
			case NewHeaderView.LEFT_BUTTON_ID:
				// The time the dismiss call takes is measured and printed to standard error.
				long time = System.currentTimeMillis();
				dismiss();
				System.err.println("time1="
						+ (System.currentTimeMillis() - time));

				break;
			}

		}
	};

	/**
	 * The dialog is shown first and then the HTML is loaded with no base URL, so relative links in
	 * the content have nothing to resolve against.
	 */
	public void show(String content) {
		super.show();

		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	/**
	 * Sets the text of the header view instead of the dialog window's title, because the window
	 * has no title bar.
	 */
	public void setTitle(String title) {
		mHeader.setTitleText(title);
	}
}
