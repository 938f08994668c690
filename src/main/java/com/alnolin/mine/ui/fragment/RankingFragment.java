package com.alnolin.mine.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.RankingAdapter;
import com.alnolin.mine.widget.RankingHeadView;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * One calorie ranking of RankingListActivity; the argument "intent_int" is its period (1 day,
 * 2 week, 3 month) and goes to user/getSportrank as type. The first three places go to the head,
 * the others to the list below it, which RankingAdapter numbers from 4. Scrolling to the end asks
 * for the next page until a page comes back empty.
 */
public class RankingFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private int type;
    private ListView listView;
    private RankingHeadView headView;
    private RankingAdapter adapter;
    private int page = 1;
    private boolean hasMore;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initView() {
        type = getArguments() == null ? 1 : getArguments().getInt("intent_int", 1);
        listView = viewHelper.findView(R.id.listView);
        headView = new RankingHeadView(getContext());
        listView.addHeaderView(headView);
        adapter = new RankingAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void loadData() {
        loadPage(1);
    }

    private void loadPage(final int pageToLoad) {
        loading = true;
        ApiClient.getInstance().fetchSportRank("getSportrank", pageToLoad, type, response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    loading = false;
                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(code);
                        return;
                    }
                    List<Map<String, Object>> ranks = JsonMapUtils.getList(response.getResultMap(), "rankList");
                    page = pageToLoad;
                    hasMore = !ranks.isEmpty();
                    if (pageToLoad == 1) {
                        headView.setData(ranks);
                        adapter.replaceAll(ranks.size() > 3 ? ranks.subList(3, ranks.size()) : ranks.subList(0, 0));
                        boolean empty = ranks.isEmpty();
                        viewHelper.setVisible(R.id.emptyTv, empty);
                        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                    } else {
                        adapter.addAll(ranks);
                    }
                }));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && adapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(page + 1);
        }
    }
}
