/*
 * Shows one expert's advice record, passed in as a serialized map, together with the current
 * user's avatar and name from AuthManager's cache. The nav bar's right icon shares a web link to
 * this record. The contact button opens a chat screen, which is found by class name at runtime and
 * receives the expert's id, name and avatar.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.ShareHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

/**
 * @描述 专家建议
 */
public class ExpertAdviceActivity extends BaseActivity
{
    /**
     * Map from the "intent_bean" extra; every value is read by key through JsonMapUtils.
     */
    private HashMap<String, Object> expertInfo;

    @Override
    protected int setContentById()
    {
        return R.layout.activity_expert_advice;
    }

    @Override
    protected void initData()
    {
        expertInfo = (HashMap<String, Object>)getIntent().getSerializableExtra("intent_bean");
        String userId = JsonMapUtils.getString(expertInfo, "user_id");
        // Without a user id there is no one to chat with, so the contact button is hidden.
        if (TextUtils.isEmpty(userId)) {
            viewUtils.setVisible(R.id.contactTv, false);
        }

        ImageLoader.loadDefaultHead(this, AuthManager.getInstance().getCacheValue("icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
        viewUtils.setText(R.id.nameTv, AuthManager.getInstance().getCacheValue("username"));
        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(expertInfo, "expert_iconurl"), (ImageView) viewUtils.getView(R.id.coachIV));
        viewUtils.setText(R.id.timeTv, JsonMapUtils.getString(expertInfo, "record_time"));
        viewUtils.setText(R.id.introduction, JsonMapUtils.getString(expertInfo, "expert_desc"));
        viewUtils.setText(R.id.coachName, JsonMapUtils.getString(expertInfo, "expert_name"));
    }

    @Override
    protected void initView()
    {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setupRightIconTitle(R.drawable.icon_advice_share, "专家建议");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
                // The share link ends with the record's sport_id and the viewer's user_id as fuid;
                // for example, sport_id 12 and user 34 give ".../expertSuggest/12?fuid=34".
                ShareHelper.getInstance().share(this, false, "乐动俱乐部",
                        JsonMapUtils.getString(expertInfo, "expert_name") + "给我的运动建议，继续加油喔",
                        JsonMapUtils.getString(expertInfo, "expert_iconurl"),
                        new StringBuilder("https://wx.fitness.example/#/home/expertSuggest/")
                                .append(JsonMapUtils.getString(expertInfo, "sport_id"))
                                .append("?fuid=").append(AuthManager.getInstance().getCacheValue("user_id"))
                                .toString());
            }
        });

        // Makes this one view render in software rather than through the hardware pipeline.
        viewUtils.getView(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactTv) {
            try {
                // The chat activity is looked up by name, so this module has no compile-time
                // reference to it; when the class is absent the exception is caught and the click
                // does nothing.
                Class<?> clazz = Class.forName("com.alnolin.tlive.activity.ChatLiveActivity");
                Intent intent = new Intent(this, clazz);
                intent.putExtra("identify", JsonMapUtils.getString(expertInfo, "user_id"));
                intent.putExtra("name", JsonMapUtils.getString(expertInfo, "expert_name"));
                intent.putExtra("faceUrl", JsonMapUtils.getString(expertInfo, "expert_iconurl"));
                startActivity(intent);
            } catch (ClassNotFoundException e) {

            }
        }
    }
}
