package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.adapter.RecentlyRunAdapter;

/**
 * 最近跑步: the outdoor runs, walks and rides people reported (the records index/reportSport
 * stores), paged by "page". ApiClient holds no method for this list; the url is the screen's own.
 */
public class RecentlyRunListActivity extends CommonListActivity {

    /**
     * The full class name is used as the list request's service name.
     */
    public static final String CLASS_NAME = RecentlyRunListActivity.class.getName();

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("最近跑步");
    }

    @Override
    protected void initData() {
        ListRequest listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);
        listRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listRequest.setShowFootView(true);
        listRequest.setPageKey("page");
        listRequest.setResultKeys("sports");
        listRequest.setParams(ApiClient.getInstance().buildTokenPageQuery());
        listRequest.setMethodName("https://api.service.example/service/index/recentlySports");
        listRequest.setCacheOnly(false);
        listView.bind(listRequest, new RecentlyRunAdapter(this));
    }

    @Override
    public void onClick(View v) {
    }
}
