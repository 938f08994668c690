package com.alnolin.commonbase.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup over a list of items: subclasses fill the content view in initAdapter and hook up its
 * listeners in initListener, both called once from the constructor. A tap outside closes it.
 */
public abstract class BasePopupWindow<T> extends PopupWindow {

    protected View contentView;
    protected Context context;
    /**
     * Held as given, not copied.
     */
    protected List<T> dataList;

    public BasePopupWindow(View contentView, int width, int height, boolean focusable, List<T> dataList) {
        super(contentView, width, height, focusable);
        this.contentView = contentView;
        this.context = contentView.getContext();
        this.dataList = dataList;
        // A background is needed for outside taps to reach the window and close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        initAdapter();
        initListener();
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows new data passed by the owner.
     */
    protected abstract void onDataUpdated(Object... params);

    public abstract void initAdapter();

    public abstract void initListener();
}
