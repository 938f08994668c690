/*
 * Shows a coach application for review in one of two ways. If the screen was started with a
 * ResponseData under "intent_bean", as BecomeCoachActivity does after an edit, that response is
 * shown directly. The name row is hidden and any row whose value is empty is removed. Without the
 * extra, the screen shows loading, fetches the current application and fills the photo, both ID
 * images and every text row. It closes itself if the fetch fails.
 */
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
    /**
     * Holds the response passed in. A null value selects the fetch path.
     */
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
        coach = (ResponseData) getIntent().getSerializableExtra("intent_bean");
        if (coach != null) {
            // The passed-in response comes from an edit, so the name row is hidden here just as it
            // is on the edit form.
            viewUtils.setVisible(R.id.nameLayout, false);
            // A true result from isValueEmpty for a key hides that row, so rows the response did not
            // fill stay out of view.
            if (IntentTextHelper.isValueEmpty(coach, "icon_url")) {
                viewUtils.setGone(R.id.headIcon, true);
            }
            if (IntentTextHelper.isValueEmpty(coach, "institute")) {
                viewUtils.setGone(R.id.groupLayout, true);
            }
            if (IntentTextHelper.isValueEmpty(coach, "speciality")) {
                viewUtils.setGone(R.id.specialityLayout, true);
            }
            if (IntentTextHelper.isValueEmpty(coach, "introduction")) {
                viewUtils.setGone(R.id.introduceLayout, true);
            }

            // The image is loaded even when "icon_url" is empty, but in that case the head view
            // has already been hidden.
            ImageLoader.loadDefaultHead(CoachCheckActivity.this, JsonMapUtils.getString(coach.getResultMap(), "icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
            // This path fills only institution, speciality and introduction. The ID image and ID
            // number rows are not filled.
            IntentTextHelper.setResultText(coach, "institute", viewUtils, R.id.groupTv);
            IntentTextHelper.setResultText(coach, "speciality", viewUtils, R.id.specialityTv);
            IntentTextHelper.setResultText(coach, "introduction", viewUtils, R.id.introduceTv);
        } else {
            showLoding();
            ApiClient.getInstance().fetchTrainerApply("coachCheck"
                    , response -> ApiClient.getInstance().handleResponse(response, code -> {
                        // Loading is closed before the code is checked, so it ends on both
                        // outcomes.
                        closeLoding();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            ImageLoader.loadDefaultHead(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
                            ImageLoader.loadDefaultImage(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "idpic_front"), (ImageView) viewUtils.getView(R.id.frontIv));
                            ImageLoader.loadDefaultImage(CoachCheckActivity.this, JsonMapUtils.getString(response.getResultMap(),
                                    "idpic_back"), (ImageView) viewUtils.getView(R.id.reverceIv));
                            // The fetch path also fills name and ID number, from the keys "name"
                            // and "id_number".
                            IntentTextHelper.setResultText(response, "name", viewUtils, R.id.nameTv);
                            IntentTextHelper.setResultText(response, "id_number", viewUtils, R.id.idNumTv);
                            IntentTextHelper.setResultText(response, "institute", viewUtils, R.id.groupTv);
                            IntentTextHelper.setResultText(response, "speciality", viewUtils, R.id.specialityTv);
                            IntentTextHelper.setResultText(response, "introduction", viewUtils, R.id.introduceTv);
                        } else {
                            ToastUtils.showException(code);
                            // A failed fetch leaves nothing to show, so the screen closes after
                            // the error toast.
                            CoachCheckActivity.this.finish();
                        }
                    }));
        }
    }


    @Override
    public void onClick(View v) {

    }

}
