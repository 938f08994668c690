package com.alnolin.mine.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.fragment.CoachImageFragment;
import com.alnolin.mine.ui.fragment.CoachUserFragment;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 教练主页: a coach's public page, opened with the coach's user_id under "intent_string". The
 * profile is the user/getUserinfo answer for that user (the user and the trainer record); under
 * it two tabs: badges and posts (CoachUserFragment, which gets the answer as "intent_bean") and
 * training pictures (CoachImageFragment).
 */
public class CoachHomepageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Fragment userFragment;
    private Fragment imageFragment;

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_homepage;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("教练主页");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String userId = getIntent().getStringExtra("intent_string");
        showLoding();
        ApiClient.getInstance().fetchUserInfo("coachHomepage", AuthManager.getInstance().getToken2(), userId, "", true,
                data -> ApiClient.getInstance().handleResponse(data, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        showProfile(data);
                        showTabs(data);
                    } else {
                        // Without the profile there is no page to show.
                        ToastUtils.showException(code);
                        finish();
                    }
                }));
    }

    private void showProfile(ResponseData data) {
        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(data.getResultMap(), "icon_url"),
                (ImageView) viewUtils.getView(R.id.headIcon));
        viewUtils.setText(R.id.nameTv, JsonMapUtils.getString(data.getResultMap(), "username"));
        // Sex "0" hides the icon, "1" is male, any other value female (as in the coach centre).
        String sex = JsonMapUtils.getString(data.getResultMap(), "sex");
        if ("0".equals(sex)) {
            viewUtils.setVisible(R.id.sexIv, false);
        } else {
            viewUtils.setImageRes(R.id.sexIv, "1".equals(sex) ? R.drawable.icon_sex_male : R.drawable.icon_sex_famale);
        }
        viewUtils.setText(R.id.specialTv, "专长：" + JsonMapUtils.getString(data.getResultMap(), "speciality"));
        viewUtils.setText(R.id.introduction, JsonMapUtils.getString(data.getResultMap(), "introduction"));
    }

    /**
     * Both fragments are added at once, unless they were restored with the page; the tabs show one
     * and hide the other.
     */
    private void showTabs(ResponseData data) {
        userFragment = getSupportFragmentManager().findFragmentByTag("user");
        imageFragment = getSupportFragmentManager().findFragmentByTag("image");
        if (userFragment == null) {
            userFragment = new CoachUserFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("intent_bean", data);
            userFragment.setArguments(arguments);
            imageFragment = new CoachImageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentLayout, userFragment, "user")
                    .add(R.id.contentLayout, imageFragment, "image")
                    .hide(imageFragment)
                    .commitAllowingStateLoss();
        }
        ((RadioGroup) viewUtils.getView(R.id.tabGroup)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean posts = checkedId == R.id.postsTab;
        getSupportFragmentManager().beginTransaction()
                .show(posts ? userFragment : imageFragment)
                .hide(posts ? imageFragment : userFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }
}
