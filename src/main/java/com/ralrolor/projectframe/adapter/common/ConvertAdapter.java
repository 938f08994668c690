package com.ralrolor.projectframe.adapter.common;

import android.content.Context;

import com.ralrolor.projectframe.adapter.base.CommonAdapter;

/**
 * Same list adapter as CommonAdapter: rows are bound in convert.
 */
public abstract class ConvertAdapter<T> extends CommonAdapter<T> {

    public ConvertAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
