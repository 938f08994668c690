package com.ralrolor.projectframe.adapter.recycler;

import android.content.Context;

import com.ralrolor.projectframe.widget.adapter.DataAdapter;

/**
 * List adapter for ListView with one row layout: rows are bound in convert.
 */
public abstract class SimpleRecyclerAdapter<T> extends DataAdapter<T> {

    public SimpleRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
