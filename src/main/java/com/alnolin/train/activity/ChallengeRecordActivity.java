package com.alnolin.train.activity;

import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.ChallengeAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的挑战: the challenges the user took part in (challenge/challengeStatis "challenges"), with
 * how many there were, how many reached their target ("complete_rate" 1000), and the prize money
 * and credits won. A row opens MyChallengeDetail2Activity.
 */
public class ChallengeRecordActivity extends BaseActivity {

    private ChallengeAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_challenge_record;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("我的挑战");
        navBar.setOnNavBarClick(null);
        adapter = new ChallengeAdapter(this);
        ListView listView = viewUtils.findView(R.id.listView);
        listView.setEmptyView(viewUtils.findView(R.id.emptyTv));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showLoding();
        ApiClient.getInstance().fetchChallengeStatistics("challengeStatis", response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        List<Map<String, Object>> challenges = JsonMapUtils.getList(response.getResultMap(), "challenges");
                        adapter.replaceAll(challenges);
                        showTotals(challenges);
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    /** Money is in cents, shown in yuan. */
    private void showTotals(List<Map<String, Object>> challenges) {
        int reached = 0;
        int amount = 0;
        int credit = 0;
        for (Map<String, Object> challenge : challenges) {
            if ("1000".equals(JsonMapUtils.getString(challenge, "complete_rate"))) {
                reached++;
            }
            amount += StringUtils.toInt(JsonMapUtils.getString(challenge, "income_amount"));
            credit += StringUtils.toInt(JsonMapUtils.getString(challenge, "income_credit"));
        }
        viewUtils.setText(R.id.joinNumTv, String.valueOf(challenges.size()));
        viewUtils.setText(R.id.reachNumTv, String.valueOf(reached));
        viewUtils.setText(R.id.incomeTv, StringUtils.formatDecimal(amount / 100f));
        viewUtils.setText(R.id.creditTv, String.valueOf(credit));
    }

    @Override
    public void onClick(View v) {
    }
}
