/*
 * Hosts a WebView under a white navigation bar, loading an address and a title taken from Intent
 * extras. initView finds and styles the views and initData then fills them, so initView has to run
 * first.
 */
package com.alnolin.commonbase.ui.activity;

import android.view.View;
import android.webkit.WebView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.widget.CommonNavBar;

public class WebActivity extends BaseActivity {
    
    private WebView webView;
    
    protected CommonNavBar navBar;
    private String title;
    private String url;
    
    @Override
    protected int setContentById() {
        return R.layout.activity_web;
    }
    
    @Override
    protected void initData() {
        url = getIntent().getStringExtra("intent_string");
        // The title comes from the string extra stored under the key "intent_int"; it is null when
        // that extra is absent.
        title = getIntent().getStringExtra("intent_int");
        navBar.setTitle(title);
        webView.loadUrl(url);
    }
    
    @Override
    protected void initView() {
        webView = (WebView) viewUtils.findView(R.id.Browser_WV);
        
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        // With no listener set, taps on the bar's left buttons fall back to finishing the top
        // activity.
        navBar.setOnNavBarClick(null);
    }
    
    @Override
    public void onClick(View view) {
    
    }
    
}
