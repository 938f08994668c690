/*
 * Three on/off switches backed by the int preferences "SAVE_NOTIFY", "UPDATA_SOUND" and
 * "SAVE_SHAKE" in ProjectContext.helper. A value of 0, which is also the default for a missing
 * key, shows the _y icon. Any other value shows the _n icon. A tap writes 1 when the stored value
 * is 0 and 0 otherwise, then redraws the icon from the stored value.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;

/**
 * 新消息通知的设置
 */

public class NotifySettingActivity extends BaseActivity {
    /**
     * 导航栏
     */
    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void initData() {
        // The default 0 means that before any tap all three switches show the _y icon.
        viewUtils.setImageResource(R.id.notifyTv, ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.soundTv, ProjectContext.helper.getIntOrDefault("UPDATA_SOUND", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.shakeTv, ProjectContext.helper.getIntOrDefault("SAVE_SHAKE", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("新消息通知");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notifyTv) {
            // Any non-zero stored value, not only 1, is written back as 0.
            if (ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY", 0) == 0) {
                ProjectContext.helper.putInt("SAVE_NOTIFY", 1);
            } else {
                ProjectContext.helper.putInt("SAVE_NOTIFY", 0);
            }
            // The icon is redrawn from the value just read back, so it matches what was stored.
            viewUtils.setImageResource(R.id.notifyTv, ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (id == R.id.soundTv) {

            // Same toggle rule, for the "UPDATA_SOUND" key.
            if (ProjectContext.helper.getIntOrDefault("UPDATA_SOUND", 0) == 0) {
                ProjectContext.helper.putInt("UPDATA_SOUND", 1);
            } else {
                ProjectContext.helper.putInt("UPDATA_SOUND", 0);
            }
            viewUtils.setImageResource(R.id.soundTv, ProjectContext.helper.getIntOrDefault("UPDATA_SOUND", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (id == R.id.shakeTv) {
            // Same toggle rule, for the "SAVE_SHAKE" key.
            if (ProjectContext.helper.getIntOrDefault("SAVE_SHAKE", 0) == 0) {
                ProjectContext.helper.putInt("SAVE_SHAKE", 1);
            } else {
                ProjectContext.helper.putInt("SAVE_SHAKE", 0);
            }
            viewUtils.setImageResource(R.id.shakeTv, ProjectContext.helper.getIntOrDefault("SAVE_SHAKE", 0) == 0 ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        }
    }
}
