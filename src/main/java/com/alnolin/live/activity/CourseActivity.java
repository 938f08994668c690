/*
 * Shows the activity-course list as a two-column grid that loads its pages through a ListRequest.
 * initView sets the column count. initData fills in the request's paging key, result key, token
 * page query and endpoint, then binds the request to the grid with an ActivityListAdapter.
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
import com.alnolin.live.adapter.ActivityListAdapter;

public class CourseActivity extends BaseActivity {

    protected CommonNavBar navBar;
    protected UniversalGridView gridView;
    /**
     * The request carries this class name as its service name.
     */
    public static final String liveListClassName = LiveListActivity.class.getName();

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("活动课程");
        gridView = (UniversalGridView) viewUtils.findView(R.id.Common_LV);
        gridView.getGridView().setNumColumns(2);
    }

    @Override
    protected void initData() {

        ListRequest request = new ListRequest();
        request.setServiceName(liveListClassName);
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        // Pages are requested under the "page" key, and rows are read from the "activitys" array
        // of each reply.
        request.setPageKey("page");
        request.setResultKeys(new CharSequence[]{"activitys"});
        // Every page request carries the token query built by ApiClient.
        request.setParams(ApiClient.getInstance().buildTokenPageQuery());
        request.setMethodName("https://api.club.example/club/activity/getActivitys");
        request.setAutoLoad(true);
        request.setCacheOnly(false);

        gridView.bindRequest(request, new ActivityListAdapter(this), true);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_course_list;
    }

    @Override
    public void onClick(View v) {

    }
}
