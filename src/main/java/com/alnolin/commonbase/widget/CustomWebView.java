package com.alnolin.commonbase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolin.commonbase.interf.JSInterface;
import com.alnolin.commonbase.ui.activity.BaseActivity;

/**
 * WebView of the in-app pages. JavaScript and DOM storage are on and the page gets the app's
 * "JSInterface" bridge (phone, share, pay, login). Page events, the page's own calls (title,
 * image, share data) and its file inputs are handed to an OnWebViewListener.
 */
public class CustomWebView extends WebView implements JSInterface.OnJsListener {

    private OnWebViewListener listener;
    private JSInterface jsInterface;
    // Set by onReceivedError, so onPageFinished reports a failed load
    private boolean loadFailed;
    private String failDescription;
    // The page's file input waiting for the picked image
    private ValueCallback<Uri[]> uploadCallback;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        jsInterface = new JSInterface(this);
        jsInterface.setJsLinsener(this);
        addJavascriptInterface(jsInterface, "JSInterface");
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    /**
     * The activity hosts the bridge's dialogs and screens; the listener gets the page events.
     */
    public void setOnWebViewListener(Activity activity, OnWebViewListener listener) {
        this.listener = listener;
        if (activity instanceof BaseActivity) {
            jsInterface.setActivity((BaseActivity) activity);
        }
    }

    /**
     * Hands the image picked for the page's file input back to the page; resultCode and data are
     * those of the gallery the listener opened in callSystemPhoto. Nothing picked gives the page
     * an empty choice.
     */
    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (uploadCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        uploadCallback.onReceiveValue(uri != null ? new Uri[]{uri} : new Uri[0]);
        uploadCallback = null;
    }

    // ---- the page's calls through the bridge (they come on the bridge's thread)

    @Override
    public void setAPPTitle(String title) {
        if (listener != null) {
            listener.onReceivedTitle(this, title);
        }
    }

    @Override
    public void setImg(String img) {
        if (listener != null) {
            listener.setImg(img);
        }
    }

    @Override
    public void isShare(String share) {
        if (listener != null) {
            listener.setShare(share);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
            failDescription = null;
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            failDescription = description;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener == null) {
                return;
            }
            if (loadFailed) {
                listener.onPageFinishedFail(view, failDescription);
            } else {
                listener.onPageFinishedSuccess(view, url);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (listener == null) {
                return false;
            }
            // A chooser still open gets an empty answer, so the page is not left waiting.
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(new Uri[0]);
            }
            uploadCallback = filePathCallback;
            listener.callSystemPhoto();
            return true;
        }
    }

    public interface OnWebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinishedSuccess(WebView view, String url);

        void onPageFinishedFail(WebView view, String description);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);

        /** Share data of the page (JSON: detail, imagUrl, url); empty when it has none. */
        void setShare(String shareData);

        /** An image of the page the user asked to save (data URL or address). */
        void setImg(String base64Img);

        /** The page wants an image from the gallery; the result goes to uploadImgFromSysPhotos. */
        void callSystemPhoto();

        /** The page leads to a screen the app shows natively (the wallet). */
        void redirectNative();
    }
}
