/*
 * Shows a banner's detail as HTML in a WebView. initData takes the banner id from the
 * "intent_string" extra, shows a loading indicator and asks ApiClient for the detail. The response
 * goes through handleResponse, which hides the indicator and then either loads the "content" field
 * or reports the error and closes the screen.
 */
package com.alnolin.train.activity;

import android.view.View;
import android.webkit.WebView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

public class BannerDetailActivity extends BaseActivity  {

    private String bannerId;
    private WebView webView;
    protected CommonNavBar navBar;

    @Override
    protected void initData() {
        bannerId = getIntent().getStringExtra("intent_string");
        showLoding();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.fetchTrainBannerDetail("bannerDetail", bannerId, response ->{
            ApiClient.getInstance().handleResponse( response, resultCode -> {
                closeLoding();
                if(resultCode== NetCacheConfig.ResultCode.SUCCESS){
                    // The HTML string is loaded with a null base URL, so relative links inside it
                    // have no page address to resolve against.
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    webView.loadDataWithBaseURL(null, JsonMapUtils.getString(response.getResultMap(), "content"), "text/html", "UTF-8", null);
                }else{
                    // On any result code other than SUCCESS the screen closes instead of staying
                    // open with an empty page.
                    ToastUtils.showException(resultCode);
                    finish();
                }
            });
        });
    }

    @Override
    protected void initView() {
        webView = viewUtils.getView(R.id.Browser_WV);
        navBar = viewUtils.getView(R.id.NavBar);
        navBar.setTitle("");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_web;
    }

    @Override
    public void onClick(View v) {

    }

}
