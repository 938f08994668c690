package com.alnolin.train.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.adapter.ChallengeAdapter2;

/**
 * 挑战赛: the challenges one can take part in, newest first, paged by "page"; a row opens its
 * detail (MyChallengeDetailActivity, for a result: after joining the list is loaded again). "My
 * challenges" in the bar opens ChallengeRecordActivity.
 */
public class ChallengeListActivity extends CommonListActivity {

    public static final String CLASS_NAME = ChallengeListActivity.class.getName();
    /** ChallengeAdapter2 opens the detail with this request code. */
    private static final int REQUEST_DETAIL = 101;

    @Override
    protected void initView() {
        navBar.setupRightTextTitle("我的挑战", "挑战赛");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                startActivity(new Intent(this, ChallengeRecordActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        ListRequest listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);
        listRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listRequest.setShowFootView(true);
        listRequest.setPageKey("page");
        listRequest.setResultKeys("challenges");
        listRequest.setParams(ApiClient.getInstance().buildTokenQuery10());
        listRequest.setMethodName("https://api.service.example/service/challenge/challengeList");
        listRequest.setCacheOnly(false);
        listView.bind(listRequest, new ChallengeAdapter2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
