package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;

/**
 * 跑步设置: the auto-pause switch of outdoor runs, stored as "SAVE_RUN_SETTING_PAUSE" (0, also the
 * default, is on; 1 is off). The running screen reads it when a run starts.
 */
public class RunSettingActivity extends BaseActivity {

    private static final String KEY_PAUSE = "SAVE_RUN_SETTING_PAUSE";

    @Override
    protected int setContentById() {
        return R.layout.activity_run_setting;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("跑步设置");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
        viewUtils.setOnClickListener(R.id.pauseLayout, this);
    }

    @Override
    protected void initData() {
        showPause();
    }

    private void showPause() {
        viewUtils.setImageResource(R.id.pauseIv, ProjectContext.helper.getIntOrDefault(KEY_PAUSE, 0) == 0
                ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pauseLayout) {
            ProjectContext.helper.putInt(KEY_PAUSE, ProjectContext.helper.getIntOrDefault(KEY_PAUSE, 0) == 0 ? 1 : 0);
            showPause();
        }
    }
}
