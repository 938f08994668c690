package com.ralrolor.projectframe.list.adapter;

import android.content.Context;

import com.ralrolor.projectframe.widget.adapter.DataAdapter;

/**
 * List adapter for a paged ListView: rows are bound in convert, and while the indeterminate
 * progress is on a load-more row from the ChangeLoadMoreView follows them.
 */
public abstract class LoadMoreListAdapter<T> extends DataAdapter<T> {

    public LoadMoreListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Supplies the load-more row; set it with setChangeLoadMoreView.
     */
    public interface ChangeLoadMoreView extends DataAdapter.LoadMoreProvider {
    }
}
