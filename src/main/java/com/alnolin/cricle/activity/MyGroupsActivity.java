package com.alnolin.cricle.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.live.R;
import com.alnolin.tlive.activity.ChatLiveActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组
 * The groups the signed-in user is in, by name; a tap opens that group's chat.
 */
public class MyGroupsActivity extends BaseActivity {
    private final List<TIMGroupDetailInfo> groups = new ArrayList<>();

    @Override
    protected int setContentById() {
        return R.layout.activity_my_groups;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        List<String> names = new ArrayList<>();
        for (TIMGroupCacheInfo info : TIMGroupAssistant.getInstance().getGroups(null)) {
            groups.add(info.getGroupInfo());
            names.add(info.getGroupInfo().getGroupName());
        }
        ListView listView = (ListView) viewUtils.getView(R.id.my_groups_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TIMGroupDetailInfo group = groups.get(position);
            ChatLiveActivity.navToChat(this, group.getGroupId(), TIMConversationType.Group, group.getGroupName(), group.getFaceUrl());
        });
        viewUtils.getView(R.id.my_groups_empty).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
    }
}
