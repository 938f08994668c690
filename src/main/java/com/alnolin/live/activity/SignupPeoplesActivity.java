/*
 * Lists the people who signed up for one activity, using CommonListActivity's nav bar and list
 * view. initView reads the title and activity id from the intent, and initData builds a single
 * request from that id. That order matters: if initData ran first, the query would be built with a
 * null id. The request reads the "signupPeoples" array, shows an empty-list layout when it is
 * empty, and has no page key or footer.
 */
package com.alnolin.live.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.adapter.SignupPeoplesAdapter;

public class SignupPeoplesActivity extends CommonListActivity {

    public static final String TAG = SignupPeoplesActivity.class.getName();

    /**
     * Filled from the "intent_int" and "intent_string" extras in initView and read by initData.
     */
    private String activityId, title;
    private ListRequest dataRequest;

    @Override
    protected void initData() {
        dataRequest = new ListRequest();
        dataRequest.setServiceName(TAG);
        dataRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        dataRequest.setShowFootView(false);
        // Only the "signupPeoples" array becomes list rows.
        dataRequest.setResultKeys(new CharSequence[]{"signupPeoples"});
        dataRequest.setParams(ApiClient.getInstance().buildActivityIdQuery(activityId));
        dataRequest.setMethodName("https://api.sample.example/app/activity/signupPeoples");
        dataRequest.setCacheOnly(false);
        // SignupPeoplesAdapter renders each returned entry.
        listView.bind(dataRequest, new SignupPeoplesAdapter(this));
    }

    @Override
    protected void initView() {
        // The title is the "N人已参加" text passed by the course detail page, shown as the nav bar
        // title.
        title = getIntent().getStringExtra("intent_string");
        activityId = getIntent().getStringExtra("intent_int");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle(title);
    }

    @Override
    public void onClick(View v) {

    }
}
