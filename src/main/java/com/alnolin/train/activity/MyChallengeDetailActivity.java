package com.alnolin.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.dialog.PaymentDialogFragment;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.ChallengeMemberAdapter;
import com.alnolin.train.widget.ChallengeDetailHeartView;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挑战详情: a challenge ("intent_bean" its row, challenge_id) as challenge/challengeDetail gives it
 * ("challenge"), and who takes part ("attenders"). While sign-up is open ("status" 1) and the user
 * is not in yet, join takes part: a cash challenge ("challenge_type" 1) asks for the stake
 * ("challenge_amount", cents) and how to pay it, a credit one joins at once. Joining ends with
 * RESULT_OK for the list that opened it.
 */
public class MyChallengeDetailActivity extends BaseActivity {

    private String challengeId;
    private HashMap<String, Object> challenge;
    private ChallengeDetailHeartView headView;
    private ChallengeMemberAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_challenge_detail;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("挑战详情");
        navBar.setOnNavBarClick(null);
        headView = new ChallengeDetailHeartView(this);
        adapter = new ChallengeMemberAdapter(this);
        ListView listView = viewUtils.findView(R.id.listView);
        listView.addHeaderView(headView, null, false);
        listView.setAdapter(adapter);
        viewUtils.setOnClickListener(R.id.joinTv, this);
    }

    @Override
    protected void initData() {
        challenge = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        challengeId = JsonMapUtils.getString(challenge, "challenge_id");
        loadDetail();
    }

    private void loadDetail() {
        showLoding();
        ApiClient.getInstance().fetchChallengeDetail("challengeDetail", challengeId, this::onDetail);
    }

    private void onDetail(ResponseData response) {
        ApiClient.getInstance().handleResponse(response, code -> {
            closeLoding();
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                Map<?, ?> detail = JsonMapUtils.getMap(response.getResultMap(), "challenge");
                if (!detail.isEmpty()) {
                    challenge = (HashMap<String, Object>) detail;
                }
                List<Map<String, Object>> attenders = JsonMapUtils.getList(response.getResultMap(), "attenders");
                headView.setData(challenge);
                adapter.replaceAll(attenders);
                boolean joined = "1".equals(JsonMapUtils.getString(challenge, "isattend")) || takesPart(attenders);
                viewUtils.setVisible(R.id.joinTv, "1".equals(JsonMapUtils.getString(challenge, "status")) && !joined);
            } else {
                ToastUtils.showException(code);
            }
        });
    }

    private static boolean takesPart(List<Map<String, Object>> attenders) {
        String me = AuthManager.getInstance().getCacheValue("user_id");
        for (Map<String, Object> attender : attenders) {
            if (me.equals(JsonMapUtils.getString(attender, "user_id"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.joinTv) {
            return;
        }
        if ("1".equals(JsonMapUtils.getString(challenge, "challenge_type"))) {
            PaymentDialogFragment dialog = new PaymentDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", JsonMapUtils.getString(challenge, "title"));
            bundle.putInt("money", StringUtils.toInt(JsonMapUtils.getString(challenge, "challenge_amount")));
            dialog.setArguments(bundle);
            dialog.setListener((payType, money) -> attend("1", payType));
            dialog.show(getFragmentManager(), "pay");
        } else {
            attend("0", -1);
        }
    }

    /**
     * Pay type 0 is the balance, which the server takes itself; 1 WeChat and 2 Alipay pay with the
     * request the server answers with.
     */
    private void attend(String needPay, int payType) {
        showLoding();
        ApiClient.getInstance().attendChallenge("attendChallenge", needPay, challengeId, String.valueOf(payType),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(code);
                    } else if (payType == 1 || payType == 2) {
                        PayManager.getInstance().pay(this, PayManager.getInstance().payTypeOf(payType), response, result -> {
                            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                onJoined();
                            } else {
                                ToastUtils.showException(result);
                            }
                        });
                    } else {
                        onJoined();
                    }
                }));
    }

    private void onJoined() {
        ToastUtils.show(ProjectContext.instance, "参加成功");
        setResult(RESULT_OK);
        loadDetail();
    }
}
