/*
 * Lists one train type's recommended plans in a RecyclerView built in code, ten per page, while
 * TrainFragment calls refresh and loadNextPage and hears through the callback when each request
 * finishes.
 */
package com.alnolin.train.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.adapter.TrainPlanAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.callback.ValueCallback2;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 训练跑步计划
 */
public class TrainItemTabFragment extends BaseFragment {
    public static final String TAG = TrainItemTabFragment.class.getName();
    private RecyclerView recyclerView;
    private String typeId;
    private TrainPlanAdapter adapter;
    /**
     * Pages count from 1; loadData clears the adapter only on page 1, so refresh replaces the list
     * and later pages add to it.
     */
    private int page = 1, pageSize = 10;
    private boolean hasMore;
    private ValueCallback2 callback;

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        // typeId comes from the "intent_string" argument set by TrainFragment.loadTrainTypes; with
        // no arguments it stays null.
        if (getArguments() != null) {
            typeId = getArguments().getString("intent_string");
        }
        adapter = new TrainPlanAdapter(getContext());
        // recyclerView must already exist from createContentView, or this line throws.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected View createContentView() {
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    public void loadData() {
        ApiClient.getInstance().fetchTrainPlans("getRecommendList", typeId, page, pageSize, response -> {
            ApiClient.getInstance().handleResponse(response, code -> {
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    if (page == 1) {
                        adapter.clear();
                    }
                    // A full page means more may follow: 10 rows sets hasMore to true, 7 rows sets
                    // it to false.
                    hasMore = JsonMapUtils.getList(response.getResultMap(), "trainplans").size() >= pageSize;
                    adapter.addAll(JsonMapUtils.getList(response.getResultMap(), "trainplans"));
                } else {
                    ToastUtils.showException(code);
                }
                // The callback runs on success and on failure, so the host's spinners stop either
                // way.
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            });
        });
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * This returns true in every case; with no more pages it only fires the callback, so a waiting
     * spinner still stops.
     */
    public boolean loadNextPage() {
        if (hasMore) {
            page++;
            loadData();
        } else {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
        return true;
    }

    public void refresh() {
        page = 1;
        loadData();
    }

    public void setCallback(ValueCallback2 callback) {
        this.callback = callback;
    }
}
