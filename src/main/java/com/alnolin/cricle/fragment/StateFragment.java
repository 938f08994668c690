package com.alnolin.cricle.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.cricle.adapter.StateAdapter;
import com.alnolin.live.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 圈子: the community feed, the articles of group/getArticles a page of PAGE_SIZE at a time.
 * Pulling down reloads the first page, scrolling to the last row asks for the next page while the
 * pages come back full, and a tap opens the article's detail page.
 */
public class StateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public static final String TAG = StateFragment.class.getName();
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private StateAdapter adapter;
    private int page = 1;
    private boolean hasMore;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_state;
    }

    @Override
    protected void initView() {
        refreshLayout = viewHelper.findView(R.id.refreshLayout);
        listView = viewHelper.findView(R.id.listView);
        listView.setEmptyView(viewHelper.findView(R.id.emptyTv));
        adapter = new StateAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this::openArticle);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {
        loadPage(1);
    }

    /**
     * Page 1 replaces the list, later pages are appended. A page shorter than PAGE_SIZE is the last.
     */
    private void loadPage(final int pageToLoad) {
        loading = true;
        ApiClient.getInstance().fetchArticles("getArticles", AuthManager.getInstance().getToken2(), "", PAGE_SIZE, pageToLoad, response -> {
            ApiClient.getInstance().handleResponse(response, code -> {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    ArrayList articles = JsonMapUtils.getList(response.getResultMap(), "articles");
                    page = pageToLoad;
                    if (pageToLoad == 1) {
                        adapter.replaceAll(articles);
                    } else {
                        adapter.addAll(articles);
                    }
                    hasMore = articles.size() >= PAGE_SIZE;
                } else {
                    ToastUtils.showException(code);
                }
            });
        });
    }

    /**
     * Opens the detail page with the extras it reads: the article id, its comment count as text and
     * the article itself. It is started without a result, as MainActivity hands every article
     * result to the home feed.
     */
    private void openArticle(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> article = (Map<String, Object>) adapter.getItem(position);
        Intent intent = new Intent();
        // The detail page belongs to the home and live screens; it is looked up by name.
        intent.setClassName(getContext(), "com.alnolin.live.activity.ArticleDetailActivity");
        intent.putExtra("intent_string", JsonMapUtils.getString(article, "article_id"));
        intent.putExtra("intent_int", JsonMapUtils.getString(article, "comment_count"));
        intent.putExtra("intent_bean", new HashMap<>(article));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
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
