package com.alnolin.commonbase.widget.universallist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.FootView.LoadState;
import com.ralrolor.projectframe.NetCacheConfig.NetErrorCode;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical RecyclerView bound to a paged list request: page 1 on bind, the next page when the
 * list comes to rest on its last row, and an empty layout in place of the list when there is
 * nothing to show.
 */
public class UniversalRecycleView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private LoadMoreAdapter<Map<String, Object>> adapter;
    private ListRequest request;
    /**
     * Current page, 1-based, as in UniversalListView.
     */
    private int page = 1;
    private FootView footView;
    private LoadState footState = LoadState.STATE_NONE;
    /**
     * Run after each answer to a page 1 request; the pull-to-refresh wrapper ends its refresh here.
     */
    Runnable refreshDoneListener;

    public UniversalRecycleView(Context context) {
        super(context);
        initView(context);
    }

    public UniversalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UniversalRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) loadMoreIfAtEnd();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyLayout = new EmptyLayout(context);
        emptyLayout.setVisibility(View.GONE);
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lets a pull-to-refresh parent see whether the list itself can still scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.getVisibility() == View.VISIBLE && recyclerView.canScrollVertically(direction);
    }

    /**
     * Binds the request and the adapter and loads page 1.
     */
    public void bind(ListRequest request, LoadMoreAdapter<Map<String, Object>> adapter) {
        request.validate();
        if (adapter == null) throw new NullPointerException("requestParam or adapter can not be null.");
        this.request = request;
        this.adapter = adapter;
        if (request.isShowFootView()) {
            footView = new FootView(context);
            footView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adapter.setHeaderView(footView);
        }
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        page = 1;
        loadData(true);
    }

    private void loadMoreIfAtEnd() {
        if (adapter == null || footView == null || adapter.getItemCount() == 0) return;
        if (footState != LoadState.STATE_NONE) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            footState = LoadState.STATE_LOADDING;
            footView.setState(footState);
            page++;
            loadData(true);
        }
    }

    private void loadData(boolean isRefresh) {
        Map<String, Object> params = request.getParams();
        if (!TextUtils.isEmpty(request.getPageKey())) {
            params.put(request.getPageKey(), String.valueOf(page));
        }
        boolean canCache = isRefresh || request.isAutoLoad();
        ApiClient.getInstance().request(request.getServiceName(), request.getMethodName(), params,
                request.isNeedCache(), canCache, null, resultCallback);
    }

    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(ResponseData response) {
            if (request.getCallback() != null) {
                request.getCallback().onResult(response);
            }

            ApiClient.getInstance().handleResponse(response, result -> {
                switch (result) {
                    case SUCCESS:
                        onDataLoaded(response);
                        break;

                    case FAIL:
                        if (page == 1) {
                            if (response.getNetResultType() == NetErrorCode.NET_CONNECT_SUCCESS) {
                                if (parseResult(response).size() == 0) {
                                    adapter.clearItems();
                                    showEmpty(EmptyType.NO_LIST_DATA);
                                    footState = LoadState.STATE_NOMORE;
                                } else {
                                    showEmpty(EmptyType.LIST_DATA_FAIL);
                                }
                            } else {
                                showEmpty(EmptyType.NO_NETWORK);
                            }
                        } else {
                            if (response.getNetResultType() == NetErrorCode.NET_CONNECT_SUCCESS
                                    && parseResult(response).size() == 0) {
                                footState = LoadState.STATE_NOMORE;
                            }
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                        }
                        if (page > 1) page--;
                        break;

                    case FAIL_HAS_CACHE:
                        ToastUtils.show(ProjectContext.appContext, result.getMessage());
                        onDataLoaded(response);
                        break;

                    default:
                        break;
                }
            });

            if (page == 1 && refreshDoneListener != null) {
                refreshDoneListener.run();
            }
            if (footView != null) {
                footView.setState(footState);
            }
        }
    };

    /**
     * Page 1 replaces the rows and later pages append them; an empty later page ends paging.
     */
    private void onDataLoaded(ResponseData response) {
        List<Map<String, Object>> list = parseResult(response);
        if (page == 1) {
            adapter.replaceItems(list);
            if (list.size() <= 0) {
                showEmpty(request.getEmptyType() != null ? request.getEmptyType() : EmptyType.NO_LIST_DATA);
                footState = LoadState.STATE_NOMORE;
                return;
            }
            hideEmpty();
            footState = LoadState.STATE_NONE;
        } else {
            footState = list.size() == 0 ? LoadState.STATE_NOMORE : LoadState.STATE_NONE;
            adapter.addItems(list);
        }
    }

    public List<Map<String, Object>> parseResult(ResponseData response) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (CharSequence key : request.getResultKeys()) {
            ArrayList<Map<String, Object>> items = JsonMapUtils.getList(response.getResultMap(), key.toString());
            if (request.getResultKeys().length > 1) {
                for (Map<String, Object> item : items) {
                    item.put("TAGTYPE", key);
                }
            }
            list.addAll(items);
        }
        return list;
    }

    private void showEmpty(EmptyType emptyType) {
        adapter.setLoadingVisible(false);
        if (emptyType == EmptyType.NO_LIST_DATA_DISMISS) {
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setType(emptyType);
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setLoadingVisible(footView != null);
    }
}
