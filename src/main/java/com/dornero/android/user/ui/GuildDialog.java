/*
 * Shows a full-screen dialog with a header and, below it, a web page loaded from the configured
 * "guild_url". The user's access token and the "game_type" config value are appended to that
 * address as query parameters. initView builds the screen, the header with a back button that
 * dismisses the dialog, and a ScrollView holding mContent. initWebView then wraps a WebView in a
 * LinearLayout inside mContent and starts loading, so it has to run after initView has created
 * those containers. Network images stay blocked until the first page finishes, and links followed
 * in the page load in the same WebView.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calbedex.utils.LogUtil;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.UITool;

public class GuildDialog extends Dialog{
	
    private String TAG = this.getClass().getSimpleName();
	private Activity mActivity;
	private Plugin mPlugin;
    /**
     * The header's view id, which the BELOW rules use to place the scroll view and the content
     * under the header.
     */
    private static final int ID_HEADER_LAYOUT = 10010;
    private UITool uiTool;
	
    private RelativeLayout mContent;
	private ScrollView conttentScrollView;
	
    public GuildDialog(Activity activity, Plugin plugin) {
        // The full-screen, no-title theme makes the dialog cover the whole activity.
        super(activity,android.R.style.Theme_NoTitleBar_Fullscreen);
        mActivity = activity;
        mPlugin = plugin;
        // The UITool is used only for the fitToUI padding on the scroll view.
        uiTool = new UITool(activity,mPlugin);
        initView();
        initWebView();
    }	

    private void initView() {
        RelativeLayout screen = new RelativeLayout(mActivity);
        screen.setBackgroundColor(Color.parseColor("#F5F5F5"));
        setContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        RelativeLayout root = new RelativeLayout(mActivity);
        screen.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // header layout
        NewHeaderView mHeader = new NewHeaderView(mActivity, mPlugin);
        mHeader.setId(ID_HEADER_LAYOUT);
        mHeader.setTitleText(mPlugin.getResourceManager().getString("idreamsky_title_guild"));
        mHeader.setLeftButtonImageDrawable(UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_image_back_normal.png"), mPlugin.getDrawable("dgc_image_back_press.png")));
        mHeader.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        mHeader.setRightButtonVisibility(View.GONE);
        root.addView(mHeader);
        
        conttentScrollView = new ScrollView(mActivity);
        conttentScrollView.setVerticalScrollBarEnabled(false); 
        // This horizontal padding of fitToUI(25) is reset to zero by initWebView, so while the
        // page is shown it has no effect.
        conttentScrollView.setPadding(uiTool.fitToUI(25), 0, uiTool.fitToUI(25), 0);
        RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        svParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
        svParams.addRule(RelativeLayout.ABOVE, 0xB5);
        root.addView(conttentScrollView, svParams);

        RelativeLayout contentLayout = new RelativeLayout(mActivity);
        contentLayout.setId(10100);
        // mContent is kept so that initWebView can add the web view container into it.
        mContent = contentLayout;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
        conttentScrollView.addView(contentLayout, contentParams);
       
	}
    
	protected void initWebView() {
    	// Clearing the padding lets the WebView span the full screen width.
    	conttentScrollView.setPadding(0, 0, 0, 0);
    	LinearLayout webViewLinearLayout = new LinearLayout(mActivity);
		RelativeLayout.LayoutParams  ls = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mContent.addView(webViewLinearLayout, ls);
		
		final WebView webView = new WebView(mActivity);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Images are blocked while the page loads; onPageFinished turns them back on.
		webView.getSettings().setBlockNetworkImage(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView; returning true marks the URL as
                // already handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This uses the captured webView, which is the same instance as view, to re-enable
                // image loading once a page has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }
        });

        ResourceLoader resourceLoader = ResourceLoader.getDefault(getContext());
        String token = UserPlugin.getInstance().getUserHelper().getAccessToken();
        String game_type = resourceLoader.getConfig("game_type");
        // Example: with guild_url "X", token "t" and game_type "g", the result is
        // "X?token=t&game_type=g". A null token or game_type is written as the text "null".
        String url = resourceLoader .getConfig("guild_url") + "?token=" + token + "&game_type=" + game_type;

        // the full url carries the access token, so only the base address is logged
        LogUtil.e("idreamsky", TAG+":"+resourceLoader.getConfig("guild_url"));
        webView.loadUrl(url);
        // The WebView takes the full width and wraps its height, so the surrounding ScrollView
        // scrolls with the page content.
        webViewLinearLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
