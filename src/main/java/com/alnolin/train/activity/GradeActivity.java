/*
 * Lists all levels from the server in one token-authenticated request. The nav bar and list view
 * come from CommonListActivity. No page key is set and the footer view is off.
 */
package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.R;
import com.alnolin.train.adapter.GradeListCallback;

public class GradeActivity extends CommonListActivity
{
    public static final String CLASS_NAME = GradeActivity.class.getName();

    private ListRequest listRequest;

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle(getString(R.string.GradeActivity_text1));
    }

    @Override
    protected void initData()
    {
        listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);
        listRequest.setShowFootView(false);
        // Rows are read from the "levelList" key of the response.
        listRequest.setResultKeys(new CharSequence[] {"levelList"});
        listRequest.setParams(ApiClient.getInstance().buildTokenParams());

        listRequest.setMethodName("https://api.fitness.example/app/index/getAlllevels");
        listRequest.setCacheOnly(false);

        // GradeListCallback serves as the list's adapter for the level rows.
        listView.bind(listRequest, new GradeListCallback(this));
    }

    @Override
    public void onClick(View v)
    {

    }
}
