/*
 * Coach home screen that sets up the nav bar. A tap on becomeCoach opens CoachCheckActivity
 * without extras, so that screen loads the application from the server.
 */
package com.alnolin.mine.ui.activity.coach;

import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;

/**
 * 教练主界面
 */
public class CoachActivity extends BaseActivity {

    protected CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_coach;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("教练");
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any other view are ignored.
        if (id == R.id.becomeCoach) {
            viewUtils.startActivity(this, CoachCheckActivity.class);
        }
    }
}
