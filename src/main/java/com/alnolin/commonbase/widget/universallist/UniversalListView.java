/*
 * Wraps a ListView in a pull-to-refresh frame and drives paged loading from a ListRequest.
 * bindRequest stores the request and adapter and installs a handler whose pull calls refreshData;
 * scrolling to the last position while not flinging calls loadData for the next page. Each answer
 * goes through resultCallback, which either hands parsed rows to onDataLoaded or swaps in an
 * EmptyListAdapter page, steps page back after a failed later page, and updates footState and the
 * footer. page, footState and the adapter are shared between the scroll path and the callback.
 * bindRequest must run before any scroll or refresh, since both read request and adapter.
 */
package com.alnolin.commonbase.widget.universallist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.EmptyListAdapter;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.FootView;
import com.alnolin.commonbase.widget.universallist.view.FootView.LoadState;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.ralrolor.projectframe.NetCacheConfig.NetErrorCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.widget.adapter.DataAdapter;
import com.ralrolor.projectframe.request.RequestSender;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 万能列表
 */
public class UniversalListView extends PtrClassicFrameLayout implements OnScrollListener, DataAdapter.LoadMoreProvider {

    private Context context;
    protected DataAdapter<Map<String, Object>> adapter;
    protected ListView listView;
    private EmptyListAdapter listAdapter;
    private DataResultListener dataResultListener;
    private List<Map<String, Object>> dataList;//用于数据为空的时候显示页面
    private ListRequest request;
    /**
     * Page number sent under the request's page key; 1 means a fresh load that replaces the rows,
     * and higher values append.
     */
    public int page = 1;
    private FootView footView;//分页加载使用的footview
    /**
     * Shared by the scroll path and the callback. Only STATE_NONE lets a scroll start another
     * page: LOADDING blocks repeats while a request is out, and NOMORE stops paging until a later
     * result or a bind resets it.
     */
    private FootView.LoadState footState = FootView.LoadState.STATE_NONE;
    private ScrollListener scrollListener;
    private HeightListener heightListener;

    public DataAdapter<Map<String, Object>> getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    public int getSize() {
        return adapter.getAllData().size();
    }

    public interface ScrollListener {
        void onScrollOffset(int scrollY);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public interface HeightListener {
        void onHeightChanged(int listViewHeight);
    }

    public interface DataResultListener {
        void onDataResult(ResponseData data);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (null != scrollListener)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // The offset is rebuilt from heights recorded as rows scroll past. For example, first
        // visible position 3 with its top at -40 and 100 px stored for each of positions 0 to 2
        // gives 40 + 300 = 340. Positions never laid out add nothing.
        View c = view.getChildAt(0);
        if (c != null) {
            int scrollY = -c.getTop();
            itemHeights.put(view.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < view.getFirstVisiblePosition(); ++i) {
                if (itemHeights.get(i) != null) {
                    scrollY += itemHeights.get(i);
                }
            }
            if (null != scrollListener)
                scrollListener.onScrollOffset(scrollY);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) scrollListener.onScrollStateChanged(view, scrollState);

        // With no rows there is no next page, so paging is skipped.
        if (adapter.getCount() == 0) {
            return;
        }

        if (footState == FootView.LoadState.STATE_LOADDING || FootView.LoadState.STATE_NOMORE == footState)
            return;

        // Paging fires only when the last position is visible, the footer state is NONE and the
        // list is not flinging. For example, with 21 positions and last visible position 20, page
        // goes from 1 to 2 and loadData runs. Without a footView nothing is requested.
        int lastDataItem = view.getCount() - 1;
        boolean isLastPage = lastDataItem == view.getLastVisiblePosition();
        if (isLastPage && footState == FootView.LoadState.STATE_NONE && scrollState != OnScrollListener.SCROLL_STATE_FLING) {
            if (footView != null) {
                // The state is set to loading before the request goes out, so further scroll
                // events return early until the callback writes a new state.
                footView.setState(FootView.LoadState.STATE_LOADDING);
                footState = LoadState.STATE_LOADDING;
                page++;
                loadData(true);
            }
        }

    }

    public void setDataResult(DataResultListener dataResultListener) {
        this.dataResultListener = dataResultListener;
    }

    /**
     * Replaces the list's content with an EmptyListAdapter holding a single row whose Type entry
     * carries the empty type. The data adapter keeps its rows, and onDataLoaded puts it back on
     * the next non-empty first page.
     */
    public void setEmptyAdapter(EmptyType emptyType) {
        dataList.clear();
        listView.setAdapter(null);
        listAdapter.showIndeterminateProgress(false);
        Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
        hashTable.put("Type", emptyType);
        dataList.add(hashTable);
        listAdapter.replaceAll(dataList);
        listView.setAdapter(listAdapter);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setListViewHeightListener(HeightListener listener) {
        this.heightListener = listener;
    }

    public void setOnULScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Restarts from page 1. The callback then replaces rows instead of appending them and ends the
     * pull-to-refresh state.
     */
    public void refreshData() {
        page = 1;
        loadData(true);
    }

    public UniversalListView(Context context) {
        super(context);
        initView(context);
    }

    public UniversalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UniversalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors. It creates the inner ListView with its divider, registers
     * this view as the scroll listener so paging and offsets are tracked, and adds the list
     * filling the frame.
     */
    private void initView(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setDivider(context.getApplicationContext().getResources().getDrawable(R.drawable.shape_line));
        listView.setDividerHeight(DensityUtil.dp2px(context, 0.6f));
        listView.setOnScrollListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        addView(listView);
    }

    /**
     * 绑定数据请求
     *
     * @param request     请求参数
     * @param adapter     列表适配器
     * @param pullRefresh 是否立即刷新数据
     */
    public void bindRequest(ListRequest request, final DataAdapter<Map<String, Object>> adapter, boolean pullRefresh) {
        // The request is validated before the adapter check. Both are stored before any loading,
        // so later scrolls and callbacks can read them.
        request.validate();
        if (adapter == null) throw new NullPointerException("requestParam or adapter can not be null.");
        this.request = request;
        this.adapter = adapter;
        listAdapter = new EmptyListAdapter(context);
        listView.setAdapter(adapter);
        dataList = new ArrayList<Map<String, Object>>();
        // Registering here makes getLoadMoreView the source of the adapter's footer row.
        adapter.setChangeLoadMoreView(this);
        setPullToRefresh(request.isPullToRefresh());
        // The footView is created only here; without it, onScrollStateChanged never loads further
        // pages.
        if (request.isShowFootView()) {
            adapter.showIndeterminateProgress(true);
            footView = new FootView(context);
        }
        // A pull always reloads from page 1 through refreshData.
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // With pullRefresh, the first page is requested at once. Otherwise, while still on page 1,
        // an empty adapter shows the request's empty page if one is set, and any other case shows
        // the adapter as it is.
        if (pullRefresh) {
            refreshData();
        } else {
            if (page == 1) {
                if (adapter.getAllData().size() <= 0 && request.getEmptyType() != null) {
                    setEmptyAdapter(request.getEmptyType());
                } else {
                    footState = LoadState.STATE_NONE;
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Order matters: the data listener first, then result handling updates the rows and
     * footState, then the request's callback, which sees the rows, and the footer is set last so
     * it shows the final state.
     */
    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(ResponseData response) {
            if (dataResultListener != null) dataResultListener.onDataResult(response);

            // The branches key on the result's ordinal. Ordinals other than 0, 1 and 3 fall to
            // default, leaving rows and footState as they were, and still reach the callback and
            // footer steps below.
            ApiClient.getInstance().handleResponse(response, result -> {
                switch (result.ordinal()) {
                    case 0:// 成功：刷新或追加数据
                        onDataLoaded(response);
                        // With a fixed item height, the total list height goes to heightListener;
                        // for example, 10 rows at 48 px give 480.
                        if (itemHeight != 0) {
                            if (adapter != null)
                                heightListener.onHeightChanged(adapter.getCount() * itemHeight);
                        }
                        break;

                    case 1:// 失败：显示空页面或提示，并回退页码
                        // On page 1 the whole list becomes an empty page. A connected response
                        // with no rows shows no-data and stops paging; a connected one with rows
                        // shows a load failure; any other network result shows no-network.
                        if (page == 1) {
                            if (response.getNetResultType() == NetErrorCode.NET_CONNECT_SUCCESS) {
                                if (parseResult(response).size() == 0) {
                                    setEmptyAdapter(EmptyType.NO_LIST_DATA);
                                    footState = LoadState.STATE_NOMORE;
                                } else {
                                    setEmptyAdapter(EmptyType.LIST_DATA_FAIL);
                                }
                            } else {
                                setEmptyAdapter(EmptyType.NO_NETWORK);
                            }
                        } else {
                            // On a later page the rows stay. footState goes back to NONE so the
                            // user can scroll again, or to NOMORE when a connected response held
                            // no rows, and the message is shown as a toast.
                            footState = LoadState.STATE_NONE;
                            if (response.getNetResultType() == NetErrorCode.NET_CONNECT_SUCCESS) {
                                if (parseResult(response).size() == 0) {
                                    footState = LoadState.STATE_NOMORE;
                                }
                            }
                            String message = result.getMessage();
                            ToastUtils.show(ProjectContext.appContext, message);
                        }

                        // Rolls back the page that failed, so 3 becomes 2 and the next scroll asks
                        // for page 3 again; page 1 is never lowered.
                        if (page > 1) page--;

                        break;

                    // Shows the message and still loads the rows, so the list updates as it does
                    // on success.
                    case 3:// 提示消息后仍解析数据
                        String message = result.getMessage();
                        ToastUtils.show(ProjectContext.appContext, message);
                        onDataLoaded(response);
                        break;

                    default:
                        break;
                }
            });

            if (request.getCallback() != null) {
                request.getCallback().onResult(response);
            }

            // Only a first-page result ends the pull-to-refresh state; load-more results leave it
            // alone.
            if (page == 1) {
                refreshComplete();
            }

            if (footView != null)
                footView.setState(footState);
        }
    };

    private void onDataLoaded(ResponseData response) {
        List<Map<String, Object>> list = parseResult(response);
        // A first page replaces everything. An empty first page takes the empty type from the
        // request first, then from the response task id, else the generic no-data type, and
        // returns with footState unchanged.
        if (page == 1) {//刷新数据
            if (list.size() <= 0) {
                if (request.getEmptyType() != null) {
                    setEmptyAdapter(request.getEmptyType());
                } else if ("HomepageActivity".equals(response.getTaskId())) {
                    setEmptyAdapter(EmptyType.NO_LIST_STATUS);
                } else if ("EquipmentActivity".equals(response.getTaskId())) {
                    setEmptyAdapter(EmptyType.NO_LIST_EQU);
                } else {
                    setEmptyAdapter(EmptyType.NO_LIST_DATA);
                }
                return;
            } else {
                // The data adapter is put back because an earlier empty page may have swapped in
                // listAdapter.
                listView.setAdapter(null);
                listView.setAdapter(adapter);
                adapter.replaceAll(list);
                footState = LoadState.STATE_NONE;
            }

        } else {//加载更多数据
            // A later page with no rows sets NOMORE, which stops further scroll paging; any rows
            // it has are appended.
            footState = list.size() == 0 ? LoadState.STATE_NOMORE : LoadState.STATE_NONE;
            adapter.addAll(list);
        }
    }

    /**
     * Writes the page number into the request's own params map under the page key, so the map
     * holds the latest page between calls. With no page key, nothing is added.
     */
    private void loadData(boolean isRefresh) {
        Map<String, Object> params = request.getParams();
        if (!TextUtils.isEmpty(request.getPageKey())) {
            params.put(request.getPageKey(), String.valueOf(page));
        }

        RequestSender sender = ApiClient.getInstance();
        // canCache is true when refreshing or when the request auto-loads; both callers in this
        // class pass true.
        boolean canCache = isRefresh || request.isAutoLoad();
        sender.request(request.getServiceName(), request.getMethodName(), params, request.isNeedCache(), canCache, null, resultCallback);
    }

    @Override
    public View getLoadMoreView(View convertView, ViewGroup parent) {
        // The footer is handed out only when no view is being recycled. A recycled convertView is
        // returned unchanged, and with neither view present null is returned.
        if (convertView == null && footView != null) {
            footView.setState(footState);
            convertView = footView;
        }

        return convertView;
    }

    /**
     * 解析数据
     */
    public List<Map<String, Object>> parseResult(ResponseData response) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Collects the list under each result key, in key order, into one list. With more than one
        // key, every item gets a TAGTYPE entry naming its key: keys a and b, where a has 2 items
        // and b none, give 2 items tagged a. The tag is put into the item maps that JsonMapUtils
        // returned.
        for (CharSequence key : request.getResultKeys()) {
            ArrayList<Map<String, Object>> items = JsonMapUtils.getList(response.getResultMap(), key.toString());
            if (items.size() > 0) {
                if (request.getResultKeys().length > 1) {
                    for (Map<String, Object> item : items) {
                        item.put("TAGTYPE", key);
                    }
                }
                list.addAll(items);
            }
        }

        return list;
    }

    /**
     * Fixed row height used to report the total list height; 0 turns that report off.
     */
    private int itemHeight = 0;

    /**
     * Last seen height for each adapter position, filled by onScroll and summed for the scroll
     * offset; entries are only added or overwritten.
     */
    Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();
}
