/*
 * Backs a list widget with a caller-supplied list: count and items come straight from items.
 * getView gets a CommonViewHolder for layoutId and passes it, with the row's item, to the
 * subclass's convert. It then returns the holder's item view, so subclasses implement only
 * convert.
 */
package com.alnolin.commonbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.util.List;

/**
 * 简单的BaseAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    protected List<T> items;
    protected final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.recycle(context, convertView, parent, layoutId, position);
        convert(viewHolder, items.get(position));
        return viewHolder.getItemView();
    }

    /**
     * convert View with data
     * 
     * @param viewHolder viewHolder
     * @param item the item
     */
    public abstract void convert(CommonViewHolder viewHolder, T item);

}
