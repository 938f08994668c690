package com.alnolin.mine.ui.activity.coach;

import android.view.View;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 教练审核界面
 */
public class CoachCheckActivity extends BaseActivity {

    protected CommonNavBar navBar;
    private ResponseData coach;

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_check;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(com.alnolin.commonbase.R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("教练审核");
    }

    @Override
    protected void initData() {
        // With a bean (from edit mode), show the passed data and make no request. Without one,
        // fetch the application.
        coach = (ResponseData) getIntent().getSerializableExtra("intent_bean");
        if (coach != null) {
            viewUtils.setVisible(R.id.nameLayout, false);
            // A true result from appendDate for a key hides that row, so rows the response did not
            // fill stay out of view.
            if (IntentTextHelper.appendDate(coach, "icon_url")) {
                viewUtils.setGone(R.id.headIcon, true);
            }
            if (IntentTextHelper.appendDate(coach, "institute")) {
                viewUtils.setGone(R.id.groupLayout, true);
            }
            if (IntentTextHelper.appendDate(coach, "speciality")) {
                viewUtils.setGone(R.id.specialityLayout, true);
            }
            if (IntentTextHelper.appendDate(coach, "introduction")) {
                viewUtils.setGone(R.id.introduceLayout, true);
            }

            ImageLoader.loadDefaultHead(CoachCheckActivity.this, JsonMapUtils.getString(coach.getResultMap(), "icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
            IntentTextHelper.appendDate(coach, "institute", viewUtils, R.id.groupTv);
            IntentTextHelper.appendDate(coach, "speciality", viewUtils, R.id.specialityTv);
            IntentTextHelper.appendDate(coach, "introduction", viewUtils, R.id.introduceTv);
        } else {
            showLoding();
            ApiClient.getInstance().fetchTrainerApply("coachCheck"
                    , response -> ApiClient.getInstance().handleResponse(response, code -> {
                        closeLoding();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            ImageLoader.loadDefaultHead(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
                            ImageLoader.loadDefaultImage(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "idpic_front"), (ImageView) viewUtils.getView(R.id.frontIv));
                            ImageLoader.loadDefaultImage(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "idpic_back"), (ImageView) viewUtils.getView(R.id.reverceIv));
                            IntentTextHelper.appendDate(response, "name", viewUtils, R.id.nameTv);
                            IntentTextHelper.appendDate(response, "id_number", viewUtils, R.id.idNumTv);
                            IntentTextHelper.appendDate(response, "institute", viewUtils, R.id.groupTv);
                            IntentTextHelper.appendDate(response, "speciality", viewUtils, R.id.specialityTv);
                            IntentTextHelper.appendDate(response, "introduction", viewUtils, R.id.introduceTv);
                        } else {
                            // On failure the screen closes, since there is nothing to review.
                            ToastUtils.showException(code);
                            CoachCheckActivity.this.finish();
                        }
                    }));
        }
    }


    @Override
    public void onClick(View v) {

    }

}
