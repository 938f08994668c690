package com.alnolin.cricle.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.live.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * 加入群组
 * A group from a scanned code: the group id comes as a string under "intent_int" (the scan of a
 * group code) or "intent_string" (a live room's chat group). Shows the group and applies to join.
 */
public class AddGroupActivity extends BaseActivity {
    private String groupId;
    private String groupType;
    private TextView resultView;

    @Override
    protected int setContentById() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView() {
        resultView = (TextView) viewUtils.getView(R.id.add_group_result);
        viewUtils.setOnClickListener(R.id.add_group_join, this);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("intent_int");
        if (TextUtils.isEmpty(groupId)) {
            groupId = getIntent().getStringExtra("intent_string");
        }
        ((TextView) viewUtils.getView(R.id.add_group_id)).setText("群号：" + groupId);
        TIMGroupManagerExt.getInstance().getGroupPublicInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                resultView.setText("群组不存在");
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groups) {
                ((TextView) viewUtils.getView(R.id.add_group_name)).setText(groups.get(0).getGroupName());
                groupType = groups.get(0).getGroupType();
                viewUtils.getView(R.id.add_group_join).setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_group_join) {
            v.setEnabled(false);
            TIMGroupManagerExt.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    resultView.setText("申请失败");
                    v.setEnabled(true);
                }

                @Override
                public void onSuccess() {
                    resultView.setText("已申请加入");
                    // A chat room takes the joiner at once: the server records the member too, as
                    // an accepted request does.
                    if ("ChatRoom".equals(groupType) || "AVChatRoom".equals(groupType)) {
                        ApiClient.getInstance().addChatroomMember("addChatroomMember", groupId, AuthManager.getInstance().getCacheValue("user_id"), response ->
                                ApiClient.getInstance().handleResponse(response, code -> {
                                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                                        ToastUtils.showException(code);
                                    }
                                }));
                    }
                }
            });
        }
    }
}
