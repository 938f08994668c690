/*
 * Lists the trainer's students by binding one ListRequest to the listView inherited from
 * CommonListActivity. Rows are read from "students", the params carry the token, and no footer is
 * shown. The public dataChanged flag is read when leaving through either the nav bar or the back
 * button, and RESULT_OK is returned only when it is true.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.adapter.MyStudentAdapter;

/**
 * 功  能：我的学员界面
 */
public class MyStudentActivity extends CommonListActivity {
    public static final String CLASS_NAME = MyStudentActivity.class.getName();
    /**
     * 数据变化
     */
    public boolean dataChanged;

    @Override
    protected void initData() {
        ListRequest courseRequest = new ListRequest();
        courseRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        courseRequest.setServiceName(CLASS_NAME);
        courseRequest.setShowFootView(false);
        courseRequest.setResultKeys("students");
        courseRequest.setParams(ApiClient.getInstance().buildTokenParams());
        courseRequest.setMethodName("https://api.sportsapp.example/sportsapp/trainer/myStudents");
        courseRequest.setCacheOnly(false);
        listView.bind(courseRequest, new MyStudentAdapter(this));
    }

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("我的学员");
        // The position is ignored, so a tap on any nav-bar item ends the activity.
        navBar.setOnNavBarClick(position -> {
            if (dataChanged) {
                setResult(RESULT_OK);
            }
            finish();
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The result is set before finish so the caller can see
        // it.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
