/*
 * Shows a paged list of partner dynamics from the server inside the common list screen. initView
 * styles the nav bar and background. initData builds a ListRequest that uses this class name as
 * its service name, a token query as parameters, "page" as the paging key and "partnerDynamics" as
 * the key the items are read from. It then binds that request to the list view with a RadarAdapter
 * that renders each row.
 */
package com.alnolin.mine.ui.activity;

import android.graphics.Color;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.adapter.RadarAdapter;

public class RadarActivity extends CommonListActivity {
    public static final String className = RadarActivity.class.getName();
    private ListRequest listParams;

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("雷达");
        setListBackground(Color.parseColor("#f4f4f4"));
    }

    @Override
    protected void initData() {
        listParams = new ListRequest();
        listParams.setServiceName(className);
        listParams.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listParams.setShowFootView(true);
        listParams.setPageKey("page");
        listParams.setResultKeys(new CharSequence[]{"partnerDynamics"});
        listParams.setParams(ApiClient.getInstance().buildTokenQuery0());
        listParams.setMethodName("https://api.service.example/api/partner/partnerDynamicsList");
        listParams.setCacheOnly(false);
        listView.bind(listParams, new RadarAdapter(this));
    }

    @Override
    public void onClick(View v) {

    }
}
