/*
 * Fetches the banner list once on start and shows it in a `ListView`. The adapter is created in
 * `initView` and filled by the response callback.
 */
package com.alnolin.live.activity;

import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.alnolin.live.adapter.BannerAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;

public class BannerListActivity extends BaseActivity {
    protected CommonNavBar navBar;
    protected ListView listView;

    private BannerAdapter bannerAdapter;

    @Override
    protected void initData() {
        // Requests banners with the argument 1 and fills the adapter in the callback.
        ApiClient.getInstance().fetchBanners("getTrainbanners", 1, (response) -> {
            ApiClient.getInstance().handleResponse(response, (result) -> {
                if (result == NetCacheConfig.ResultCode.SUCCESS) {
                    // Clears first so a repeated load replaces entries instead of appending.
                    bannerAdapter.clear();

                    ArrayList data = JsonMapUtils.getList(response.getResultMap(), "banners");
                    // An empty list leaves the adapter empty.
                    if (data.size() > 0) {
                        bannerAdapter.addAll(data);
                    }
                } else {
                    // A failed request only dismisses the shared dialog and shows no error.
                    DialogHelper.getInstance().dismiss();
                }
            });
        });
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("更多活动");

        listView = (ListView) viewUtils.findView(R.id.listview);
        bannerAdapter = new BannerAdapter(this);
        listView.setAdapter(bannerAdapter);
    }

    /**
     * Clicks are not handled on this screen.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentById() {
        return R.layout.activity_banner_list;
    }
}
