package com.ralrolor.projectframe.adapter.simple;

import android.content.Context;

import com.ralrolor.projectframe.widget.adapter.DataAdapter;

/**
 * List adapter for ListView with one row layout: rows are bound in convert.
 */
public abstract class SimpleAdapter<T> extends DataAdapter<T> {

    public SimpleAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
