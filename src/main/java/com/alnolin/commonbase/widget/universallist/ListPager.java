package com.alnolin.commonbase.widget.universallist;

import android.text.TextUtils;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.FootView;
import com.alnolin.commonbase.widget.universallist.view.FootView.LoadState;
import com.ralrolor.projectframe.NetCacheConfig.NetErrorCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The paging UniversalGridView and UniversalRecycleView share, as UniversalListView pages: page 1
 * replaces the rows and later pages append them; a failure shows in the empty layout on page 1
 * and as a toast on later pages; a page that comes back empty ends paging (the footer shows
 * STATE_NOMORE). The view supplies the rows and the empty layout.
 */
public class ListPager {

    /** What the pager changes in its view. */
    public interface Rows {
        void replaceAll(List<Map<String, Object>> list);

        void addAll(List<Map<String, Object>> list);

        void clear();

        void showEmpty(EmptyType emptyType);

        void hideEmpty();

        /** After every answer to a page 1 request. */
        void onFirstPageAnswered();
    }

    private final Rows rows;
    private ListRequest request;
    private FootView footView;
    /**
     * Current page, 1-based, as in UniversalListView.
     */
    int page = 1;
    private LoadState footState = LoadState.STATE_NONE;

    public ListPager(Rows rows) {
        this.rows = rows;
    }

    /**
     * The request to page through and the footer that shows the state (null for none).
     */
    public void bind(ListRequest request, FootView footView) {
        this.request = request;
        this.footView = footView;
    }

    LoadState footState() {
        return footState;
    }

    public void refresh() {
        page = 1;
        loadData(true);
    }

    /**
     * Loads the next page unless a page is loading, paging has ended or there is no footer.
     */
    public void loadNextPage() {
        if (footView == null || footState != LoadState.STATE_NONE) return;
        footState = LoadState.STATE_LOADDING;
        footView.setState(footState);
        page++;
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
            final int answeredPage = page;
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
                                    rows.clear();
                                    rows.showEmpty(EmptyType.NO_LIST_DATA);
                                    footState = LoadState.STATE_NOMORE;
                                } else {
                                    rows.showEmpty(EmptyType.LIST_DATA_FAIL);
                                }
                            } else {
                                rows.showEmpty(EmptyType.NO_NETWORK);
                            }
                        } else {
                            if (response.getNetResultType() == NetErrorCode.NET_CONNECT_SUCCESS
                                    && parseResult(response).size() == 0) {
                                footState = LoadState.STATE_NOMORE;
                            } else {
                                footState = LoadState.STATE_NONE;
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

            if (answeredPage == 1) {
                rows.onFirstPageAnswered();
            }
            if (footView != null) {
                footView.setState(footState);
            }
        }
    };

    private void onDataLoaded(ResponseData response) {
        List<Map<String, Object>> list = parseResult(response);
        if (page == 1) {
            rows.replaceAll(list);
            if (list.size() <= 0) {
                rows.showEmpty(request.getEmptyType() != null ? request.getEmptyType() : EmptyType.NO_LIST_DATA);
                footState = LoadState.STATE_NOMORE;
                return;
            }
            rows.hideEmpty();
            footState = LoadState.STATE_NONE;
        } else {
            footState = list.size() == 0 ? LoadState.STATE_NOMORE : LoadState.STATE_NONE;
            rows.addAll(list);
        }
    }

    /**
     * The rows under the request's result keys; with more than one key each row is tagged with
     * its key under "TAGTYPE".
     */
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
}
