/*
 * Puts a full-size ListView inside a pull-to-refresh frame, set up the same way as NativeListView.
 * It has no adapter binding and no load listener. onScroll records the height of the first visible
 * item for each position in itemHeights. Each scroll-state change from the inner list throws
 * NullPointerException. getLoadMoreView hands back whatever view the adapter supplies.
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
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.list.adapter.LoadMoreListAdapter;

import java.util.Dictionary;
import java.util.Hashtable;

public class NativeRecycleView extends PtrClassicFrameLayout implements AbsListView.OnScrollListener,
        LoadMoreListAdapter.ChangeLoadMoreView {

    /**
     * 当前页码
     */
    private int page = 1;
    private String loading = ProjectContext.instance.getString(R.string.loading);
    private String noMore = ProjectContext.instance.getString(R.string.no_more);
    protected ListView listView;
    private FootView.LoadState footState = FootView.LoadState.STATE_NONE;



    public NativeRecycleView(Context context) {
        super(context);
        initView(context);
    }



    public NativeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }





    public ListView getListView() {
        return listView;
    }

    /**
     * Maps an adapter position to the height last seen for it as the first visible child.
     * Hashtable rejects null keys and values, and both come from ints here.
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
        // 没有绑定适配器,滚动状态变化时抛出空指针
        throw new NullPointerException();
    }

    private void initView(Context context) {
        // This view registers itself as the scroll listener, so both onScroll and
        // onScrollStateChanged receive the inner list's events.
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        addView(listView);
    }

    /**
     * No footer is built here, so the adapter's own view, which may be null, is returned as is.
     */
    @Override
    public View getLoadMoreView(View convertView, ViewGroup parent) {
        return convertView;
    }
}
