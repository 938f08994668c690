package com.alnolin.train.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.TrainDetailAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 训练计划详情: a plan's cover, name, length and its day list. "intent_bean" is the row it was
 * opened from: a plan of the user's own ("utrain_id": its days can be marked done or sent to a
 * machine, and the plan cancelled), an invitation ("intent_boolean" true: accept or refuse), or a
 * recommended plan (join it, with training friends invited).
 */
public class MyTrainDetailActivity extends BaseActivity {

    /** Request code of the friend picker. */
    private static final int REQUEST_FRIENDS = 1;

    private HashMap<String, Object> plan;
    private boolean invitation;
    private TrainDetailAdapter adapter;
    private ArrayList<Map<String, Object>> follows = new ArrayList<>();
    private ArrayList<Map<String, Object>> fans = new ArrayList<>();
    private ArrayList<Map<String, Object>> friends = new ArrayList<>();

    @Override
    protected int setContentById() {
        return R.layout.activity_my_train_detail;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("训练计划");
        navBar.setOnNavBarClick(null);
        viewUtils.setOnClickListener(R.id.inviteTv, this);
        viewUtils.setOnClickListener(R.id.joinTv, this);
        viewUtils.setOnClickListener(R.id.acceptTv, this);
        viewUtils.setOnClickListener(R.id.refuseTv, this);
        viewUtils.setOnClickListener(R.id.cancelTv, this);
    }

    @Override
    protected void initData() {
        plan = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        invitation = getIntent().getBooleanExtra("intent_boolean", false);
        boolean mine = !JsonMapUtils.getString(plan, "utrain_id").isEmpty();

        showPlan(plan);
        adapter = new TrainDetailAdapter(this, mine);
        adapter.setDeviceAddress("");
        ((ListView) viewUtils.findView(R.id.listView)).setAdapter(adapter);

        viewUtils.setVisible(R.id.cancelTv, mine);
        viewUtils.setVisible(R.id.inviteLayout, !mine && invitation);
        viewUtils.setVisible(R.id.joinLayout, !mine && !invitation);

        showLoding();
        if (mine) {
            ApiClient.getInstance().fetchUTrainDetail("uTraindetail", JsonMapUtils.getString(plan, "utrain_id"), this::onDetail);
        } else {
            ApiClient.getInstance().fetchTrainDetail("getTraindetail", JsonMapUtils.getString(plan, "tplan_id"), this::onDetail);
        }
    }

    private void showPlan(Map<?, ?> data) {
        ImageLoader.loadDefaultImage(this, JsonMapUtils.getString(data, "banner_pic"), (ImageView) viewUtils.findView(R.id.bgIv));
        viewUtils.setText(R.id.nameTv, JsonMapUtils.getString(data, "train_name"));
        viewUtils.setText(R.id.timeTv, JsonMapUtils.getString(data, "train_days") + getString(R.string.MyTrainDetailActivity_text9));
        viewUtils.setText(R.id.descTv, JsonMapUtils.getString(data, "description"));
    }

    /**
     * The plan's fields refresh the head and "daysports" fill the list; "panelNum" is the kind of
     * machine the days' programs go to.
     */
    private void onDetail(ResponseData response) {
        ApiClient.getInstance().handleResponse(response, code -> {
            closeLoding();
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                HashMap<String, Object> result = response.getResultMap();
                if (!JsonMapUtils.getString(result, "train_name").isEmpty()) {
                    showPlan(result);
                }
                adapter.setDeviceAddress(JsonMapUtils.getString(result, "panelNum"));
                adapter.replaceAll(JsonMapUtils.getList(result, "daysports"));
            } else {
                ToastUtils.showException(code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inviteTv) {
            Intent intent = new Intent(this, AddTrainFriendActivity.class);
            intent.putExtra("intent_bean", follows);
            intent.putExtra("intent_string", fans);
            startActivityForResult(intent, REQUEST_FRIENDS);
        } else if (id == R.id.joinTv) {
            join();
        } else if (id == R.id.acceptTv) {
            answerInvitation("1");
        } else if (id == R.id.refuseTv) {
            answerInvitation("2");
        } else if (id == R.id.cancelTv) {
            DialogHelper.getInstance().showConfirmDialog(this, "确定取消该训练计划吗？", getString(R.string.Cancel),
                    getString(R.string.Confirm), result -> {
                        if (result == DialogHelper.ConfirmResult.RIGHT) {
                            cancelPlan();
                        }
                    });
        }
    }

    /** Joins the plan from today, inviting the friends picked (their user_ids, comma-separated). */
    private void join() {
        StringBuilder invites = new StringBuilder();
        for (Map<String, Object> friend : friends) {
            if (invites.length() > 0) {
                invites.append(',');
            }
            invites.append(JsonMapUtils.getString(friend, "user_id"));
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        showLoding();
        ApiClient.getInstance().createTrain("createTrain", JsonMapUtils.getString(plan, "tplan_id"), today,
                invites.toString(), response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "已加入训练计划");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    /** "1" accepts the invitation, "2" refuses it. */
    private void answerInvitation(String status) {
        showLoding();
        ApiClient.getInstance().joinTrainInvite("joinInvite", JsonMapUtils.getString(plan, "tinvite_id"), status,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "1".equals(status) ? "已接受邀请" : "已拒绝邀请");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    private void cancelPlan() {
        showLoding();
        ApiClient.getInstance().cancelTrain("cancelTrain", JsonMapUtils.getString(plan, "utrain_id"),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FRIENDS && resultCode == RESULT_OK && data != null) {
            follows = (ArrayList<Map<String, Object>>) data.getSerializableExtra("intent_bean");
            fans = (ArrayList<Map<String, Object>>) data.getSerializableExtra("intent_string");
            friends = (ArrayList<Map<String, Object>>) data.getSerializableExtra("intent_int");
            viewUtils.setText(R.id.inviteTv, friends.isEmpty() ? "邀请好友" : "已邀请" + friends.size() + "人");
        }
    }
}
