package com.alnolin.commonbase.widget.universallist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.alnolin.commonbase.widget.universallist.ListPager;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.base.model.ResponseData;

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
    private final ListPager pager = new ListPager(new ListPager.Rows() {
        @Override
        public void replaceAll(List<Map<String, Object>> list) {
            adapter.replaceItems(list);
        }

        @Override
        public void addAll(List<Map<String, Object>> list) {
            adapter.addItems(list);
        }

        @Override
        public void clear() {
            adapter.clearItems();
        }

        @Override
        public void showEmpty(EmptyType emptyType) {
            UniversalRecycleView.this.showEmpty(emptyType);
        }

        @Override
        public void hideEmpty() {
            UniversalRecycleView.this.hideEmpty();
        }

        @Override
        public void onFirstPageAnswered() {
            if (refreshDoneListener != null) {
                refreshDoneListener.run();
            }
        }
    });
    private FootView footView;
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
        this.adapter = adapter;
        if (request.isShowFootView()) {
            footView = new FootView(context);
            footView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adapter.setFooterView(footView);
        }
        pager.bind(request, footView);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        pager.refresh();
    }

    private void loadMoreIfAtEnd() {
        if (adapter == null || adapter.getItemCount() == 0) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            pager.loadNextPage();
        }
    }

    public List<Map<String, Object>> parseResult(ResponseData response) {
        return pager.parseResult(response);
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
