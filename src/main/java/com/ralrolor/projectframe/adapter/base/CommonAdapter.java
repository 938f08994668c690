package com.ralrolor.projectframe.adapter.base;

import android.content.Context;

import com.ralrolor.projectframe.widget.adapter.DataAdapter;

/**
 * The framework's list adapter for ListView and GridView: subclasses pass their row layout and
 * bind each row in convert. Data, mutators and the load-more row come from DataAdapter.
 */
public abstract class CommonAdapter<T> extends DataAdapter<T> {

    public CommonAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
