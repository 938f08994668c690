/*
 * Handles page loading for the web view screen. It logs page start, finish and failure, blanks the
 * view when a load fails, and cancels the load on every SSL error. All navigation stays inside the
 * view, and the screen closes with RESULT_OK when a URL contains the marker host.
 */
package com.alnolin.mine.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrolor.projectframe.util.IntentTextHelper;

class WebPageClient extends WebViewClient {
    final WebviewActivity activity;

    WebPageClient(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        IntentTextHelper.logDebug("", url, "onPageFinished：");
        super.onPageFinished(view, url);
        // Automatic image loading is switched back on once a page finishes; the check skips the
        // call when it is already on.
        if (!activity.webView.getSettings().getLoadsImagesAutomatically()) {
            activity.webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        IntentTextHelper.logDebug("", url, "onPageStarted：");
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        IntentTextHelper.logDebug("", failingUrl, "onReceivedError：");
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loading an empty HTML document replaces whatever the view would otherwise show for the
        // failed page.
        activity.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("url：", "" + url);
        if (url.contains("www.baidu.com")) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        // Every URL is loaded in this same view and true is returned, so the system does not
        // handle the navigation itself.
        view.loadUrl(url);
        return true;
    }
}
