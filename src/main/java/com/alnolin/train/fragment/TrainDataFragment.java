package com.alnolin.train.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.MapFragment;
import com.alnolin.mine.adapter.SportRecordAdapter;
import com.alnolin.train.R;
import com.alnolin.train.activity.ExpertAdviceActivity;
import com.alnolin.train.activity.GradeActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 训练数据: the signed-in user's sport records from index/getCalorielist, a page of 20 at a time.
 * Pulling down, and coming to this page in the pager, reload the first page; scrolling to the last
 * row asks for the next page while the pages come back full.
 */
public class TrainDataFragment extends MapFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public static final String TAG = TrainDataFragment.class.getName();
    /** fetchCalorieListPage always asks for 20 records. */
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private SportRecordAdapter adapter;
    private int page = 1;
    private boolean hasMore;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = viewHelper.findView(R.id.refreshLayout);
        listView = viewHelper.findView(R.id.listView);
        listView.setEmptyView(viewHelper.findView(R.id.emptyTv));
        adapter = new SportRecordAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(this);
        // A record with a coach's advice opens it, the coach's id under the user_id the screen reads;
        // the levels open from the corner.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<String, Object> record = new HashMap<>((HashMap<String, Object>) adapter.getItem(position));
            if (!TextUtils.isEmpty(JsonMapUtils.getString(record, "expert_desc"))) {
                record.put("user_id", JsonMapUtils.getString(record, "expert_id"));
                startActivity(new Intent(getActivity(), ExpertAdviceActivity.class).putExtra("intent_bean", record));
            }
        });
        viewHelper.setOnClickListener(R.id.gradeTv, v -> startActivity(new Intent(getActivity(), GradeActivity.class)));
    }

    @Override
    protected void initData() {
        loadPage(1);
    }

    /**
     * Page 1 replaces the list, later pages are appended. A page shorter than PAGE_SIZE is the last.
     */
    private void loadPage(final int pageToLoad) {
        loading = true;
        ApiClient.getInstance().fetchCalorieListPage("getCalorielist", pageToLoad, response -> {
            ApiClient.getInstance().handleResponse(response, code -> {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    ArrayList records = JsonMapUtils.getList(response.getResultMap(), "calorielist");
                    page = pageToLoad;
                    if (pageToLoad == 1) {
                        adapter.replaceAll(records);
                    } else {
                        adapter.addAll(records);
                    }
                    hasMore = records.size() >= PAGE_SIZE;
                } else {
                    ToastUtils.showException(code);
                }
            });
        });
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this before the view exists too; the first page then comes from initData.
        if (isVisibleToUser && adapter != null && !loading) {
            loadPage(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(page + 1);
        }
    }
}
