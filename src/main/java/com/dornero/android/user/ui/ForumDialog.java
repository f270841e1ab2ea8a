/*
 * Builds a full-screen dialog with a header, whose back button dismisses it, above a WebView with
 * JavaScript enabled. The WebView loads the configured forum_url with the user's access token
 * appended. When the page opens a file input, the WebView's chooser intent is started from the
 * host activity and the WebView's callback is kept. The host must later pass the picked Uri, or
 * null, to onResult, which answers that callback once and clears it.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.user.impl.UserPlugin;

/**
 * Full-screen forum page (config forum_url) for the current access token. A file the page asks for
 * is picked by another activity; its result comes back through onResult.
 */
public class ForumDialog extends Dialog {
    /** Same value as UserPlugin's requestCode; message 8199 hands back results for it. */
    private static final int REQUEST_FILE = 0x10011;
    private final Activity mActivity;
    /**
     * Non-null only between onShowFileChooser and the onResult call that answers it.
     */
    private ValueCallback<Uri[]> mFileCallback;

    public ForumDialog(Activity activity, final UserPlugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        NewHeaderView header = new NewHeaderView(activity, plugin);
        header.setTitleText(plugin.getString("dgc_forum"));
        header.setLeftButtonImageDrawable(UiUtil.getStateDrawable(plugin.getDrawable("dgc_image_back_normal.png"),
                plugin.getDrawable("dgc_image_back_press.png")));
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The header's right button is hidden because this page has no second action.
        header.setRightButtonVisibility(View.GONE);
        root.addView(header);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                mFileCallback = callback;
                // The result arrives at the activity, not at this dialog, which is why onResult is
                // public.
                mActivity.startActivityForResult(params.createIntent(), REQUEST_FILE);
                // Returning true tells the WebView the chooser is handled and that it should wait
                // for the callback.
                return true;
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String token = plugin.getUserHelper().getAccessToken();
        // The token is concatenated as it stands after a '?'. For example, forum_url X and token T
        // load X?token=T.
        webView.loadUrl(plugin.getConfig("forum_url") + "?token=" + token);
    }

    /**
     * The picked file, or null when nothing was picked.
     */
    public void onResult(Uri uri) {
        if (mFileCallback != null) {
            // Passing null tells the WebView the pick was cancelled. Clearing the field makes a
            // second result for the same request do nothing.
            mFileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFileCallback = null;
        }
    }
}
