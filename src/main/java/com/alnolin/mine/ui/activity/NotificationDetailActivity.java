/*
 * Shows one message in a web view. The id is read from "intent_string" and the detail is fetched.
 * On success, the nav-bar title becomes the "title" field and the "content" field is loaded as
 * HTML. On failure, a toast appears and the page closes.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.CustomWebView;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 新消息通知显示的内容的详情页
 */

public class NotificationDetailActivity extends BaseActivity {
    /**
     * 导航栏
     */
    protected CommonNavBar navBar;

    private CustomWebView webView;
    private String bannerId;

    @Override
    protected int setContentById() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        // Sent as the id of the message-detail fetch.
        bannerId = getIntent().getStringExtra("intent_string");
        showLoding();
        ApiClient.getInstance().fetchMessageDetail("bannerDetail", bannerId, response -> {
            ApiClient.getInstance().handleResponse(response, code -> {
                closeLoding();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    // Replaces the placeholder title set in initView.
                    navBar.setTitle(JsonMapUtils.getString(response.getResultMap(), "title"));

                    // This encoding applies to content that does not declare its own.
                    // loadDataWithBaseURL below also passes UTF-8.
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // The base URL is null, so the WebView uses about:blank as the base, and
                    // relative links in the content do not resolve to a site.
                    webView.loadDataWithBaseURL(null, JsonMapUtils.getString(response.getResultMap(), "content"), "text/html", "UTF-8", null);
                } else {
                    ToastUtils.showException(code);
                    finish();
                }
            });
        });
    }

    @Override
    protected void initView() {
        webView = (CustomWebView) viewUtils.findView(R.id.Browser_WV);
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("详情");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    public void onClick(View v) {

    }
}
