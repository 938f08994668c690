package com.alnolin.commonbase.widget.universallist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.FootView;
import com.alnolin.commonbase.widget.universallist.view.FootView.LoadState;
import com.alnolin.commonbase.widget.universallist.view.HeaderGridView;
import com.ralrolor.projectframe.NetCacheConfig.NetErrorCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.widget.adapter.DataAdapter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Grid counterpart of UniversalListView: pull to refresh, pages loaded while scrolling to the end,
 * header rows above the cells, and a full-width empty layout or load-more row below them.
 */
public class UniversalGridView extends PtrClassicFrameLayout implements OnScrollListener {

    private Context context;
    private HeaderGridView gridView;
    private DataAdapter<Map<String, Object>> adapter;
    private ListRequest request;
    private ScrollListener scrollListener;
    /**
     * Set by setPullListening: a pull then only resets the page and leaves reloading to it.
     */
    PullListener heightListener;
    /**
     * Current page, 1-based, as in UniversalListView.
     */
    public int page = 1;
    private FootView footView;
    private LoadState footState = LoadState.STATE_NONE;
    private EmptyLayout emptyLayout;

    /**
     * Position of a row's first cell mapped to the last height seen for that row.
     */
    private Dictionary<Integer, Integer> rowHeights = new Hashtable<Integer, Integer>();

    public interface ScrollListener {
        void onScrollOffset(int scrollY);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public interface PullListener {
        void onRefresh();
    }

    public UniversalGridView(Context context) {
        super(context);
        initView(context);
    }

    public UniversalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UniversalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        gridView = new HeaderGridView(context);
        gridView.setOnScrollListener(this);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(gridView);
    }

    public HeaderGridView getGridView() {
        return gridView;
    }

    public void setOnULScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The pull gesture then calls the listener instead of reloading the grid itself.
     */
    public void setPullListening(PullListener listener) {
        this.heightListener = listener;
        setPtrHandler(new GridRefreshHandler(this, false));
    }

    /**
     * Binds the request and the adapter, as UniversalListView.bindRequest does.
     *
     * @param pullRefresh load page 1 at once
     */
    public void bindRequest(ListRequest request, DataAdapter<Map<String, Object>> adapter, boolean pullRefresh) {
        request.validate();
        if (adapter == null) throw new NullPointerException("requestParam or adapter can not be null.");
        this.request = request;
        this.adapter = adapter;
        gridView.setAdapter(adapter);
        setPullToRefresh(request.isPullToRefresh());
        if (request.isShowFootView()) {
            footView = new FootView(context);
            footView.setState(footState);
        }
        setPtrHandler(new GridRefreshHandler(this, heightListener == null));

        if (pullRefresh) {
            refreshData();
        } else if (adapter.getAllData().size() <= 0 && request.getEmptyType() != null) {
            showEmpty(request.getEmptyType());
        } else {
            hideEmpty();
        }
    }

    public void refreshData() {
        page = 1;
        loadData(true);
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
                                    adapter.clear();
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

            if (page == 1) {
                refreshComplete();
            }
            if (footView != null) {
                footView.setState(footState);
            }
        }
    };

    /**
     * Page 1 replaces the cells and later pages append them; an empty later page ends paging.
     */
    private void onDataLoaded(ResponseData response) {
        List<Map<String, Object>> list = parseResult(response);
        if (page == 1) {
            adapter.replaceAll(list);
            if (list.size() <= 0) {
                showEmpty(request.getEmptyType() != null ? request.getEmptyType() : EmptyType.NO_LIST_DATA);
                footState = LoadState.STATE_NOMORE;
                return;
            }
            hideEmpty();
            footState = LoadState.STATE_NONE;
        } else {
            footState = list.size() == 0 ? LoadState.STATE_NOMORE : LoadState.STATE_NONE;
            adapter.addAll(list);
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

    /**
     * The empty layout takes the place of the load-more row below any header rows.
     */
    private void showEmpty(EmptyType emptyType) {
        if (footView != null) gridView.removeFooterView(footView);
        if (emptyType == EmptyType.NO_LIST_DATA_DISMISS) {
            if (emptyLayout != null) gridView.removeFooterView(emptyLayout);
            return;
        }
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(context);
        }
        emptyLayout.setType(emptyType);
        gridView.addFooterView(emptyLayout);
    }

    private void hideEmpty() {
        if (emptyLayout != null) gridView.removeFooterView(emptyLayout);
        if (footView != null) gridView.addFooterView(footView);
    }

    /**
     * Adds the cached heights of the rows above the first visible one to its hidden part, as
     * UniversalListView does for list rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        View first = view.getChildAt(0);
        if (first != null) {
            int columns = Math.max(1, ((GridView) view).getNumColumns());
            int firstPosition = view.getFirstVisiblePosition();
            int scrollY = -first.getTop();
            rowHeights.put(firstPosition, first.getHeight());
            for (int i = 0; i < firstPosition; i += columns) {
                if (rowHeights.get(i) != null) {
                    scrollY += rowHeights.get(i) + gridView.getVerticalSpacing();
                }
            }
            if (scrollListener != null)
                scrollListener.onScrollOffset(scrollY);
        }
    }

    /**
     * Loads the next page when the last cell is visible and the grid comes to rest.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);

        if (adapter == null || adapter.getCount() == 0 || footView == null) return;
        if (footState != LoadState.STATE_NONE || scrollState == SCROLL_STATE_FLING) return;

        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            footState = LoadState.STATE_LOADDING;
            footView.setState(footState);
            page++;
            loadData(true);
        }
    }
}
