package com.alnolin.mine.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;

/**
 * A web page inside the app: the url comes as "intent_string", the title as "intent_int". Links
 * stay in this page (WebPageClient), back goes back in its history first (WebKeyListener), and a
 * page on the return host closes it with RESULT_OK.
 */
public class WebviewActivity extends BaseActivity {

    /** Read by WebPageClient and WebKeyListener. */
    WebView webView;
    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        webView = (WebView) viewUtils.findView(R.id.Browser_WV);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text first: WebPageClient turns pictures back on once the page has finished.
        settings.setLoadsImagesAutomatically(false);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setOnKeyListener(new WebKeyListener(this));
    }

    @Override
    protected void initData() {
        navBar.setTitle(getIntent().getStringExtra("intent_int"));
        webView.loadUrl(getIntent().getStringExtra("intent_string"));
    }

    @Override
    public void onClick(View v) {
    }
}
