package com.ralrolor.projectframe.adapter.recycler;

import android.content.Context;

import com.ralrolor.projectframe.widget.adapter.DataAdapter;

/**
 * List adapter for ListView and GridView (despite the name), also bound to list requests:
 * rows are bound in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends DataAdapter<T> {

    public BaseRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
