/*
 * Shows the certification web page inside a dialog on the plugin's activity. It builds a WebView,
 * stores it and a new JsBridge on the plugin, exposes the bridge to page scripts as "android" and
 * places the view in a RelativeLayout. The plugin's verifyDialog is created once and then reused,
 * so later runs only swap its content and show it again.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.content.res.Configuration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dornero.android.util.ResUtil;

final class ShowWebCertificationDialogTask implements Runnable {
    final GetCertificationTask task;
    final String url;
    ShowWebCertificationDialogTask(GetCertificationTask getCertificationTask, String url) {
        this.task = getCertificationTask;
        this.url = url;
    }
    @Override
    public final void run() {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout relativeLayout = new RelativeLayout(this.task.plugin.mActivity);
        // Both orientations give the web view full width and a fixed height of 900 pixels.
        if (this.task.plugin.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 900);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 900);
        }
        this.task.plugin.webView = new WebView(this.task.plugin.mActivity);
        this.task.plugin.webView.loadUrl(this.url);
        this.task.plugin.webView.getSettings().setJavaScriptEnabled(true);
        this.task.plugin.webView.getSettings().setUseWideViewPort(true);
        this.task.plugin.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.task.plugin.webView.getSettings().setSupportZoom(true);
        this.task.plugin.webView.getSettings().setUseWideViewPort(true);
        this.task.plugin.webView.getSettings().setBlockNetworkImage(false);
        // The bridge gets the originating request's uid, gameId, json and handler, and it replaces
        // any bridge from an earlier run.
        this.task.plugin.jsBridge = this.task.plugin.new JsBridge(this.task.uid, this.task.gameId, this.task.json, this.task.handler);
        this.task.plugin.webView.addJavascriptInterface(this.task.plugin.jsBridge, "android");
        this.task.plugin.webView.setWebChromeClient(new WebChromeClient());
        this.task.plugin.webView.setWebViewClient(new CertificationWebViewClient(this));
        relativeLayout.addView(this.task.plugin.webView, layoutParams);
        // Only a newly created dialog gets the style, the non-cancelable settings and the
        // WebDialogCancelListener. That listener keeps a reference to the run that first created
        // the dialog.
        if (this.task.plugin.verifyDialog == null) {
            this.task.plugin.verifyDialog = new Dialog(this.task.plugin.mActivity, ResUtil.getIdentifier(this.task.plugin.mActivity.getPackageName(), "style", "DGC_Dialog"));
            this.task.plugin.verifyDialog.setCanceledOnTouchOutside(false);
            this.task.plugin.verifyDialog.setCancelable(false);
            this.task.plugin.verifyDialog.setOnCancelListener(new WebDialogCancelListener(this));
        }
        // setContentView replaces any earlier layout, so a reused dialog shows only the newest web
        // view.
        this.task.plugin.verifyDialog.setContentView(relativeLayout);
        this.task.plugin.verifyDialog.show();
    }
}
