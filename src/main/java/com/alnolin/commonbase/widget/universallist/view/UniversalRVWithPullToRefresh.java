package com.alnolin.commonbase.widget.universallist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;

import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * UniversalRecycleView inside a pull-to-refresh frame: pulling reloads page 1.
 */
public class UniversalRVWithPullToRefresh extends PtrClassicFrameLayout {

    private UniversalRecycleView listView;

    public UniversalRVWithPullToRefresh(Context context) {
        super(context);
        initView(context);
    }

    public UniversalRVWithPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UniversalRVWithPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        listView = new UniversalRecycleView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.refreshDoneListener = this::refreshComplete;
        addView(listView);
    }

    /**
     * Binds the request and the adapter and loads page 1.
     */
    public void bind(ListRequest request, LoadMoreAdapter<Map<String, Object>> adapter) {
        setPullToRefresh(request.isPullToRefresh());
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listView.refreshData();
            }
        });
        listView.bind(request, adapter);
    }
}
