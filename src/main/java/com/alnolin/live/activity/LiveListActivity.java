/*
 * Lists live broadcasts in a two-column grid. initData builds a paged request using the "page" key
 * that reads rows from "broadcastList" and binds it to the grid through LiveListAdapter. The
 * request loads on its own and shows an empty-list layout when nothing returns. Its query
 * parameters come from ApiClient's token page query rather than the default query used by the
 * trainer grid.
 */
package com.alnolin.live.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.R;
import com.alnolin.live.adapter.LiveListAdapter;

public class LiveListActivity extends BaseActivity {

    /**
     * The class name doubles as the request's service name.
     */
    public static final String TAG = LiveListActivity.class.getName();

    protected CommonNavBar navBar;

    protected UniversalGridView gridView;

    @Override
    protected int setContentById() {
        return R.layout.activity_live_list;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("在线直播");

        gridView = (UniversalGridView) viewUtils.findView(R.id.Common_LV);
        // No spacing is set here, unlike the trainer grid, so column gaps come from the layout.
        gridView.getGridView().setNumColumns(2);

    }

    @Override
    protected void initData() {

        ListRequest dataRequest = new ListRequest();
        dataRequest.setServiceName(TAG);
        dataRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        dataRequest.setShowFootView(true);
        dataRequest.setPageKey("page");
        dataRequest.setResultKeys(new CharSequence[]{"broadcastList"});
        // The parameters come from buildTokenPageQuery; paging itself is driven by the page key
        // set above.
        dataRequest.setParams(ApiClient.getInstance().buildTokenPageQuery());
        dataRequest.setMethodName("https://api.sample.example/app/broadcast/liveList");
        dataRequest.setAutoLoad(true);
        dataRequest.setCacheOnly(false);
        // The adapter is built with the flag true; the adapter's own code decides what that flag
        // changes in each cell.
        gridView.bindRequest(dataRequest, new LiveListAdapter(this, true), true);
    }

    @Override
    public void onClick(View v) {

    }

}
