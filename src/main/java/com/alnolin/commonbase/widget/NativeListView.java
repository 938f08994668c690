/*
 * Wraps a ListView in a pull-to-refresh frame and pages data through a LoadListener. bindAdapter
 * attaches the LoadMoreListAdapter and the listener. A pull calls onRefreshBegin, which resets
 * page to 1 and calls onRefresh. Stopping a scroll on the last item calls onLoadMore and bumps
 * page. The caller reports the end of each load with finishLoading. That call ends the refresh for
 * page 1, or sets the footer state for later pages. footState is shared between these paths so
 * that only one load-more runs at a time.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.widget.universallist.view.FootView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.list.adapter.LoadMoreListAdapter;

import java.util.Dictionary;
import java.util.Hashtable;

public class NativeListView<T> extends PtrClassicFrameLayout implements AbsListView.OnScrollListener,
        LoadMoreListAdapter.ChangeLoadMoreView {

    /**
     * 当前页码
     */
    private int page = 1;
    private Context context;
    /**
     * These initialisers dereference ProjectContext.instance, so it must be set before any
     * instance is constructed.
     */
    private String loading = ProjectContext.instance.getString(R.string.loading);
    private String noMore = ProjectContext.instance.getString(R.string.no_more);
    protected ListView listView;
    protected LoadMoreListAdapter<T> adapter;
    private boolean footEnabled;
    private LoadListener loadListener;
    private FootView footView;
    /**
     * STATE_NONE allows a new load-more. STATE_LOADDING is set while one is running, and
     * STATE_NOMORE stays until a refresh finishes.
     */
    private FootView.LoadState footState = FootView.LoadState.STATE_NONE;

    public NativeListView(Context context) {
        super(context);
        initView(context);
    }

    public NativeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFootEnabled(boolean footEnabled) {
        this.footEnabled = footEnabled;
    }

    /**
     * 完成回调
     *
     * @param lastPage 是否已经没有更多数据
     */
    public void finishLoading(boolean lastPage) {
        // page is 1 only after a pull refresh or before any load-more. In that case the pull
        // header is closed and the footer is reset so paging can start again.
        if (page == 1) {
            refreshComplete();//刷新完成,第一次不加载,用pullview的刷新完成
            footState = FootView.LoadState.STATE_NONE;
        } else {
            // The new state reaches the footer here if it exists. Otherwise getLoadMoreView
            // applies it when the adapter next asks.
            footState = lastPage ? FootView.LoadState.STATE_NOMORE : FootView.LoadState.STATE_NONE;
            if (footView != null) {
                footView.setState(footState);
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Height of the item at each adapter position, recorded when that item is the first visible
     * child. A later value for the same position overwrites the earlier one.
     */
    Dictionary<Integer,Integer> itemHeights=new Hashtable<>();
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstVisibleItemView = view.getChildAt(0);
        if (firstVisibleItemView != null) {
            int itemtop = firstVisibleItemView.getTop();
            itemHeights.put(view.getFirstVisiblePosition(),firstVisibleItemView.getHeight());
            int i=0;
            while (i<view.getFirstVisiblePosition()){
                if(itemHeights.get(i)!=null){
                    int itemHight=itemHeights.get(i);
                }
                i++;
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // bindAdapter must run first, because adapter and loadListener are dereferenced here. An
        // empty adapter never triggers load-more.
        if (adapter.getCount() != 0) {
            boolean isLoadDataing = footState == FootView.LoadState.STATE_LOADDING || footState == FootView.LoadState.STATE_NOMORE;
            boolean isTheLastItem = view.getCount() - 1 == view.getLastVisiblePosition();
            // Requiring footState to be STATE_NONE already rules out the loading and no-more
            // states, so at most one onLoadMore is outstanding until finishLoading resets the
            // state.
            boolean running = isTheLastItem && !isLoadDataing && footState == FootView.LoadState.STATE_NONE;
            // A fling does not trigger loading. The next state change after it, such as idle,
            // does.
            if (running && scrollState != SCROLL_STATE_FLING) {
                if(footView!=null){
                    footView.setState(FootView.LoadState.STATE_LOADDING);
                }
                // page is advanced before the listener runs, so finishLoading sees a value above 1
                // and updates the footer instead of the pull header.
                page++;
                footState = FootView.LoadState.STATE_LOADDING;
                loadListener.onLoadMore();
            }

        }

    }

    private void initView(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        addView(listView);
    }

    @Override
    public View getLoadMoreView(View convertView, ViewGroup parent) {
        // The footer is handed out only when the adapter has no view to reuse. Otherwise the given
        // view comes back as is, and it may be null if no footer exists.
        if (convertView == null && footView != null) {
            footView.setState(footState);
            return footView;
        }
        return convertView;
    }

    public void bindAdapter(LoadMoreListAdapter<T> adapter, final LoadListener listener) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        loadListener = listener;
        adapter.setChangeLoadMoreView(this);
        // setFootEnabled must be called before this method, because the footer is only created
        // here.
        if (footEnabled) {
            adapter.showIndeterminateProgress(true);
            footView = new FootView(context);
        }
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 1 makes the matching finishLoading call end the pull refresh
                // and clear any no-more state.
                page = 1;
                listener.onRefresh();
            }
        });
    }


    public interface LoadListener {
        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();
    }
}
