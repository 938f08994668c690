package com.alnolin.train.activity;

import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.ChallengePeopleAdapter;
import com.alnolin.train.widget.ChallengeDetailHeartView;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的挑战详情: one of the user's challenges ("intent_bean" its row) with the challengers ranked
 * as challenge/challengeDetail gives them ("attenders", in ranking order).
 */
public class MyChallengeDetail2Activity extends BaseActivity {

    private ChallengeDetailHeartView headView;
    private ChallengePeopleAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_challenge_detail;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("我的挑战");
        navBar.setOnNavBarClick(null);
        viewUtils.setVisible(R.id.joinTv, false);
        headView = new ChallengeDetailHeartView(this);
        adapter = new ChallengePeopleAdapter(this);
        ListView listView = viewUtils.findView(R.id.listView);
        listView.addHeaderView(headView, null, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HashMap<String, Object> row = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        headView.setData(row);
        showLoding();
        ApiClient.getInstance().fetchChallengeDetail("challengeDetail", JsonMapUtils.getString(row, "challenge_id"),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        Map<?, ?> detail = JsonMapUtils.getMap(response.getResultMap(), "challenge");
                        if (!detail.isEmpty()) {
                            // The row holds this user's own figures; the detail the challenge's.
                            HashMap<String, Object> merged = new HashMap<>((Map<String, Object>) detail);
                            merged.putAll(row);
                            headView.setData(merged);
                        }
                        adapter.replaceAll(JsonMapUtils.getList(response.getResultMap(), "attenders"));
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
    }
}
