/*
 * Hosts the in-app shop in a WebView and drives its navigation bar from page events. loadData
 * builds the shop URL from the session token, configures the WebView and registers the JavaScript
 * bridge, relying on webView and emptyLayout already bound by initViews. pageClient toggles the
 * progress bar, the home and right buttons, and an error layout around each load, sharing the
 * loadFailed and rightNavHidden flags with onPageStarted, and it sends links on other hosts to an
 * outside viewer. Page script reports share data and titles through the bridge, and both are moved
 * onto the UI thread before touching views. File picks for uploads go out through
 * onShowFileChooser and come back through onActivityResult.
 */
package com.alnolin.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alnolin.app.R;
import com.alnolin.app.ui.MainActivity;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.ShareManager;
import com.alnolin.commonbase.interf.JSInterface;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import org.json.JSONException;

public class ShopFragment extends BaseFragment implements View.OnClickListener, JSInterface.OnJsListener {

    public static final String TAG = ShopFragment.class.getName();

    /**
     * Not private, so GoBackRunnable in the same package can step back through its history.
     */
    protected WebView webView;// 加载地址的控件
    /**
     * Shop home page, set in loadData; the reload tap, the home button and the history reset in
     * onPageFinished all use it.
     */
    private String shopUrl;// 商城页面url

    /**
     * Request code handed to the file chooser opened from onShowFileChooser.
     */
    private int requestCode = 10001;// 图片上传的requestcode标识

    private ValueCallback<Uri> uploadCallback;// 上传图片的组件
    /**
     * Holds the WebView's pending file-chooser callback until onActivityResult answers it and
     * clears it.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;// 上传图片的组件（高版本）
    /**
     * Set by onReceivedError and reset by onPageStarted, so onPageFinished knows whether the load
     * that just ended failed.
     */
    private boolean loadFailed = false;// 网页是否加载失败
    /**
     * Shown in place of the web view when a load fails; tapping it reloads shopUrl.
     */
    private EmptyLayout emptyLayout;
    private JSInterface jsInterface;// Javascript与Java交互接口
    /**
     * Spacer at the top of the layout, sized to the status-bar height in initViews.
     */
    private View barView;

    /**
     * 接口页面请求监听
     */
    private WebViewClient pageClient = new WebViewClient() {
        // On a failed load, swaps the web view for the empty layout; on success, restores the web
        // view. In both cases the home button is shown only when the web view has history to go
        // back through.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadFailed) {
                // 加载失败
                if (getActivity().isFinishing()) {
                    return;
                }
                viewHelper.setVisible(R.id.Browser_PB, false);
                if (webView.canGoBack()) {
                    viewHelper.setGone(R.id.NavBar_LeftSecond, false);
                    viewHelper.setGone(R.id.NavBar_RightFirst, true);
                } else {
                    viewHelper.setGone(R.id.NavBar_LeftSecond, true);
                }
                webView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // The message tells a missing network apart from a page that failed on a working
                // network; both offer tap-to-refresh.
                if (DensityUtil.isNetworkAvailable(getActivity())) {
                    emptyLayout.showEmpty(EmptyLayout.EmptyType.H5_DATA_FAIL, "点击刷新");
                } else {
                    emptyLayout.showEmpty(EmptyLayout.EmptyType.H5_NO_NETWORK, "点击刷新");
                }
            } else {
                // 加载成功
                if (getActivity().isFinishing()) {
                    return;
                }
                if (view.canGoBack()) {
                    viewHelper.setGone(R.id.NavBar_LeftSecond, false);
                    // Passes the negated flag, so the right button is hidden while rightNavHidden
                    // is false, which onPageStarted sets at the start of every load.
                    viewHelper.setGone(R.id.NavBar_RightFirst, !rightNavHidden);
                } else {
                    viewHelper.setGone(R.id.NavBar_LeftSecond, true);
                }
                viewHelper.setVisible(R.id.Browser_PB, false);
                webView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // Back on the shop home page: history is dropped so Back cannot step off the start
                // page, and the home button is hidden.
                if (shopUrl.equals(url)) {
                    webView.clearHistory();
                    viewHelper.setGone(R.id.NavBar_LeftSecond, true);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            viewHelper.setVisible(R.id.Browser_PB, true);
            viewHelper.setProgress(R.id.Browser_PB, 0);
            rightNavHidden = false;
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shopUrl != null && shopUrl.equals(url)) {
                view.loadUrl(url);
                return true;
            }
            // 商城以外的网页交给浏览器打开，不在带JSInterface的页面里加载
            Uri target = Uri.parse(url);
            if (url.startsWith("http") && !TextUtils.equals(target.getHost(), Uri.parse(shopUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    /**
     * 加载web页面  请求监听
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            viewHelper.setProgressMax(R.id.Browser_PB, newProgress, 100);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadCallbackArray = filePathCallback;
            DensityUtil.openFileChooser(getActivity(), requestCode);
            return true;
        }
    };
    // 1：显示分享按钮，2：隐藏分享按钮
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showShareButton(true);
                    break;
                case 2:
                    showShareButton(false);
                    break;
            }

        }
    };
    /**
     * Last share payload parsed from page script; the right-button click reads it.
     */
    private ResponseData shareData;
    /**
     * Read in onPageFinished to decide the right button; onPageStarted resets it to false.
     */
    private boolean rightNavHidden;


    public void showShareButton(boolean show) {
        if (show) {
            this.viewHelper.setGone(R.id.NavBar_RightFirst, false);
        } else {
            this.viewHelper.setGone(R.id.NavBar_RightFirst, true);
        }
    }


    @Override
    public void isShare(String s) {
        if (!TextUtils.isEmpty(s)) {
            shareData = new ResponseData();
            try {
                shareData.setResultMap(JsonMapUtils.parseJson(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (shareData.getResultMap() != null) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }

        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setImg(String image) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (uploadCallback != null) {
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        } else if (uploadCallbackArray != null) {
            Uri[] uris = new Uri[]{null};
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uris[0] = intent.getData();
            }
            if (uris[0] != null) {
                uploadCallbackArray.onReceiveValue(uris);
            } else {
                uploadCallbackArray.onReceiveValue(new Uri[0]);
            }
            uploadCallbackArray = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void onClick(View v) {
        // Routes the nav buttons: left-first goes back through GoBackRunnable, left-second returns
        // to the shop home, and right-first shares the stored payload's detail, imagUrl and url
        // fields. Sharing does nothing until isShare has stored a parsed map.
        if (v.getId() == R.id.NavBar_LeftFirst) {
            // 返回上一级页面
            getActivity().runOnUiThread(new GoBackRunnable(this));
        } else if (v.getId() == R.id.NavBar_LeftSecond) {
            // 返回首页
            viewHelper.setGone(R.id.NavBar_LeftSecond, true);
            webView.loadUrl(shopUrl);
        } else if (v.getId() == R.id.NavBar_RightFirst) {
            // 触发分享
            if (shareData!=null&&shareData.getResultMap()!=null) {
                ShareManager.getInstance().share((BaseActivity) getActivity(), true,
                        "我在商城发现了一个不错的商品，赶紧来看看",
                        JsonMapUtils.getString(shareData.getResultMap(), "detail"),
                        JsonMapUtils.getString(shareData.getResultMap(), "imagUrl"),
                        JsonMapUtils.getString(shareData.getResultMap(), "url"));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView; it must not be used after this.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the WebView's own pause and resume in step with the fragment's lifecycle.
        webView.onResume();
    }

    @Override
    public void setAPPTitle(String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHelper.setText(R.id.NavBar_Title, title);
            }
        });
    }

    @Override
    protected void initViews() {
        // Sizes the spacer to the status-bar height, binds the web view and error layout, and
        // routes the three nav buttons to onClick.
        barView = viewHelper.getView(R.id.bg_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
        barView.setLayoutParams(params);
        Log.e("barView", DensityUtil.getStatusBarHeight(getActivity()) + "");
        webView = (WebView) viewHelper.getView(R.id.Browser_WV);
        emptyLayout = (EmptyLayout) viewHelper.getView(R.id.emptyLayout);
        emptyLayout.setOnClickLinsener(() -> webView.loadUrl(shopUrl));
        viewHelper.setOnClickListener(R.id.NavBar_LeftFirst, this);
        viewHelper.setOnClickListener(R.id.NavBar_LeftSecond, this);
        viewHelper.setOnClickListener(R.id.NavBar_RightFirst, this);

    }

    @Override
    protected void loadData() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://wx.shop.example/#/shop?AppToken=");
        urlBuilder.append(AuthManager.getInstance().getToken2());
        shopUrl = urlBuilder.toString();
        Log.i("Debug-I", "url :" + shopUrl);
        if (!StringUtils.isEmpty((CharSequence) shopUrl)) {
            // 先判断有没有http前缀
            String urlStart = "http";
            if (!shopUrl.startsWith(urlStart)) {
                // 没有再去加上前缀
                shopUrl = "http://" + shopUrl;
            }
            webView.loadUrl(shopUrl);
        }
        jsInterface = new JSInterface(webView);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + "ExampleMall");
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Bypasses the cache, so every load goes to the network and an offline load ends in the
        // no-network layout.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // HTTPS pages may not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Page script reaches the bridge as window.JSInterface.
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Bridge callbacks such as isShare and setAPPTitle come back to this fragment. The host
        // activity passed here must be a MainActivity, or the cast throws ClassCastException.
        jsInterface.setJsLinsener(this);
        jsInterface.setActivity((MainActivity) getActivity());
    }

}
