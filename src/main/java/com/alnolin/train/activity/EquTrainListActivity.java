/*
 * Shows a paged list of recommended training plans for one equipment type, which arrives as a
 * string extra from the launching intent. The nav bar and list view come from CommonListActivity;
 * initView reads the extra and initData builds the request that uses it as the query.
 */
package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.adapter.TrainPlanAdapter;

/**
 * 推荐课程
 */
public class EquTrainListActivity extends CommonListActivity
{
    public static final String CLASS_NAME = EquTrainListActivity.class.getName();

    private String extraValue;

    private ListRequest listRequest;

    @Override
    protected void initView()
    {
        // Read in initView so it is already set when initData builds the query; it is null when
        // the extra is missing.
        extraValue = getIntent().getStringExtra("intent_string");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("推荐课程");
    }

    @Override
    protected void initData()
    {
        listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);
        listRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listRequest.setShowFootView(true);
        // Pages are requested by the "page" parameter, and rows are taken from the "trainplans"
        // key of each response.
        listRequest.setPageKey("page");
        listRequest.setResultKeys(new CharSequence[] {"trainplans"});
        listRequest.setParams(ApiClient.getInstance().buildEquTypeQuery(extraValue));

        listRequest.setMethodName("https://api.fitness.example/app/train/getTrainplans");
        listRequest.setCacheOnly(false);

        // Hands the configured request and the training plan adapter to the list view.
        listView.bind(listRequest, new TrainPlanAdapter(this));
    }

    @Override
    public void onClick(View v)
    {

    }
}
