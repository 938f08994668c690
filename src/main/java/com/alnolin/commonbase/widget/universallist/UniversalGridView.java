package com.alnolin.commonbase.widget.universallist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.FootView;
import com.alnolin.commonbase.widget.universallist.view.HeaderGridView;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.widget.adapter.DataAdapter;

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
    private ScrollListener scrollListener;
    /**
     * Set by setPullListening: a pull then only resets the page and leaves reloading to it.
     */
    PullListener heightListener;
    private final ListPager pager = new ListPager(new ListPager.Rows() {
        @Override
        public void replaceAll(List<Map<String, Object>> list) {
            adapter.replaceAll(list);
        }

        @Override
        public void addAll(List<Map<String, Object>> list) {
            adapter.addAll(list);
        }

        @Override
        public void clear() {
            adapter.clear();
        }

        @Override
        public void showEmpty(EmptyType emptyType) {
            UniversalGridView.this.showEmpty(emptyType);
        }

        @Override
        public void hideEmpty() {
            UniversalGridView.this.hideEmpty();
        }

        @Override
        public void onFirstPageAnswered() {
            refreshComplete();
        }
    });
    private FootView footView;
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
        this.adapter = adapter;
        gridView.setAdapter(adapter);
        setPullToRefresh(request.isPullToRefresh());
        if (request.isShowFootView()) {
            footView = new FootView(context);
            footView.setState(pager.footState());
        }
        pager.bind(request, footView);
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
        pager.refresh();
    }

    /**
     * Page 1 next, without loading it.
     */
    void resetPage() {
        pager.page = 1;
    }

    public List<Map<String, Object>> parseResult(ResponseData response) {
        return pager.parseResult(response);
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

        if (adapter == null || adapter.getCount() == 0 || scrollState == SCROLL_STATE_FLING) return;

        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            pager.loadNextPage();
        }
    }
}
