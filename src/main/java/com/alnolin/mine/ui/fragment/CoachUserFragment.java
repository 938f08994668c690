/*
 * Coach profile screen: a ListView of articles whose header shows training counts and a horizontal
 * badge row. initViews inflates the header, wires both adapters and attaches the header, so it
 * must run before initData, whose network callbacks write into them. initData reads a ResponseData
 * from the "intent_bean" argument and fills the header counts. It then makes two requests keyed by
 * that data's "user_id", one for badges and one for articles.
 */
package com.alnolin.mine.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alnolin.commonbase.adapter.ArticleAdapter;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.BadgeAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;

public class CoachUserFragment extends BaseFragment {
    private BadgeAdapter badgeAdapter;
    private ArticleAdapter articleAdapter;
    private RecyclerView recyclerView;
    private ListView listView;
    private CommonViewHolder headerHolder;

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Without arguments nothing is shown or requested; arguments, when present, must carry a
        // ResponseData under "intent_bean".
        if (arguments != null) {
            final ResponseData dataToPass = (ResponseData) arguments.getSerializable("intent_bean");
            headerHolder.setText(R.id.trainTimeTv, JsonMapUtils.getString(dataToPass.getResultMap(), "sporttime_count"));
            headerHolder.setText(R.id.trainNumTv, JsonMapUtils.getString(dataToPass.getResultMap(), "training_count"));
            headerHolder.setText(R.id.daysTv, JsonMapUtils.getString(dataToPass.getResultMap(), "training_count"));
            ApiClient.getInstance().fetchBadges("getBadges", JsonMapUtils.getString(dataToPass.getResultMap(), "user_id"), "1",
                    responseData -> ApiClient.getInstance().handleResponse(responseData, resultCode -> {
                if (NetCacheConfig.ResultCode.SUCCESS == resultCode) {
                    // Badges sit under "getbadge" then "badges"; the badge row is shown only when
                    // that list is non-empty, and replaceItems swaps in the new list rather than
                    // appending.
                    ArrayList list = JsonMapUtils.getList(JsonMapUtils.getMap(responseData.getResultMap(), "getbadge"), "badges");
                    headerHolder.setVisible(R.id.badgeView, list.size() > 0 );
                    badgeAdapter.replaceItems(list);
                }
            }));

            String userId = JsonMapUtils.getString(dataToPass.getResultMap(), "user_id");
            // Articles are requested with the second token, the profile's user id and the
            // arguments 10 and 0, and each success appends the returned "articles" to the list.
            ApiClient.getInstance().fetchArticles("getArticles", AuthManager.getInstance().getToken2(), userId, 10, 0,
                    responseData -> ApiClient.getInstance().handleResponse(responseData, resultCode -> {
                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                    articleAdapter.addAll(JsonMapUtils.getList(responseData.getResultMap(), "articles"));
                }
            }));
        }
    }

    @Override
    protected void initViews() {
        headerHolder = CommonViewHolder.create(getActivity(), R.layout.fragment_coach_user_head);
        recyclerView = (RecyclerView) headerHolder.getView(R.id.rv);
        listView = (ListView) viewHolder.getView(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so badges scroll sideways.
        linearLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        badgeAdapter = new BadgeAdapter(getActivity());
        recyclerView.setAdapter(badgeAdapter);
        articleAdapter = new ArticleAdapter(getActivity(), false, false, true);
        listView.setAdapter(articleAdapter);
        // The header comes from a separate layout and is added as a list header so it scrolls
        // together with the articles.
        listView.addHeaderView(headerHolder.getItemView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_user;
    }
}
