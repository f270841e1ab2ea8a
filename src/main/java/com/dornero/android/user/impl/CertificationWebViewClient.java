/*
 * Web view client for the certification dialog. Each time a page finishes loading it sends a
 * tracking event through the plugin's dlogAuthTrack, reaching the plugin via the dialog task and
 * its GetCertificationTask.
 */
package com.dornero.android.user.impl;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.s1.lib.utils.LogUtil;

final class CertificationWebViewClient extends WebViewClient {
    final ShowWebCertificationDialogTask task;
    
    CertificationWebViewClient(ShowWebCertificationDialogTask webCertificationDialogTask) {
        this.task = webCertificationDialogTask;
    }
    
    @Override
    public final void onPageFinished(WebView webView, String url) {
        LogUtil.d("UserPlugin", "init webView PageFinished");
        this.task.task.plugin.dlogAuthTrack("LDSDK_N001001", "", "");
        super.onPageFinished(webView, url);
    }
}
