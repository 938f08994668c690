package com.ralrolor.projectframe.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for ListView and GridView: one row layout, rows bound by convert. While the
 * indeterminate progress is on and there are rows, one extra load-more row follows them, whose
 * view comes from the LoadMoreProvider. Every mutator refreshes the list.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    // view type 1 is the load-more row after the last item
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;

    protected Context context;
    protected List<T> data = new ArrayList<>();
    protected int layoutId;
    private LoadMoreProvider loadMoreProvider;
    private boolean showProgress = false;

    public DataAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // An empty list shows no load-more row either.
        if (data.isEmpty()) {
            return 0;
        }
        return data.size() + (showProgress ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // The load-more row holds no item.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Recycled views of this type are load-more rows, so the provider may hand them back.
            return loadMoreProvider.getLoadMoreView(convertView, parent);
        }
        CommonViewHolder holder = CommonViewHolder.recycle(context, convertView, parent, layoutId, TYPE_ITEM);
        convert(holder, data.get(position), position);
        return holder.getItemView();
    }

    /**
     * The provider must be set before the progress is switched on.
     */
    public void setChangeLoadMoreView(LoadMoreProvider loadMoreProvider) {
        this.loadMoreProvider = loadMoreProvider;
    }

    public void showIndeterminateProgress(boolean show) {
        this.showProgress = show;
        notifyDataSetChanged();
    }

    /**
     * The live list: changes made through it show after the next refresh.
     */
    public List<T> getAllData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<? extends T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Puts newItem in oldItem's place. An item not in the list leaves it unchanged.
     */
    public void set(T oldItem, T newItem) {
        int index = data.indexOf(oldItem);
        if (index >= 0) {
            data.set(index, newItem);
            notifyDataSetChanged();
        }
    }

    public void remove(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Supplies the view of the load-more row, e.g. a footer that shows the loading state.
     */
    public interface LoadMoreProvider {
        View getLoadMoreView(View convertView, ViewGroup parent);
    }
}
