/*
 * Adapts a growing list of items to a RecyclerView, with an optional extra loading row after the
 * last item. Subclasses supply bindItem for ordinary rows. The adapter picks each row's type from
 * its position, builds either the loading row or an inflated item layout, and sends binding
 * through a typed overload. Every list mutator and the loading toggle end in notifyDataSetChanged,
 * so the shown rows follow the list and the flag.
 */
package com.ralrolor.projectframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {


    /**
     * Overwritten by each onCreateViewHolder call and returned from it, so it holds the most
     * recently created holder, not one per row.
     */
    protected CommonViewHolder holder;
    protected boolean loadingVisible = false;
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected View footerView;
    protected int layoutId;

    public LoadMoreAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }


    protected abstract void bindItem(CommonViewHolder holder, T item, int position);


    /**
     * Loading rows (type 0) get no binding. Any other position indexes items directly, which works
     * because only positions below items.size() are type 1.
     */
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                break;
            default:
                bindItem(holder, items.get(position), position);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // With 10 items and the loading row visible, the count is 11 and position 10 is the
        // loading row.
        int extra = loadingVisible ? 1 : 0;
        return items.size() + extra;
    }

    // view type 0 is the loading row shown after the last item
    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders come from onCreateViewHolder, which only returns CommonViewHolder instances, so
        // the cast holds.
        onBindViewHolder((CommonViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0: {

                // A set footer view takes the place of the default spinner as the loading row.
                if (footerView != null) {
                    holder = CommonViewHolder.fromView(context, footerView);
                } else {

                    // Without a footer view, a full-width frame centres a default spinner, so the
                    // spinner sits in the middle of the row.
                    FrameLayout layout = new FrameLayout(context);
                    layout.setForegroundGravity(Gravity.CENTER);
                    ProgressBar bar = new ProgressBar(context);
                    layout.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.addView(bar, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                    holder = CommonViewHolder.fromView(context, layout);
                }
            }
            break;
            default: {
                CommonViewHolder vh = CommonViewHolder.recycle(context, null, parent, layoutId, -1);
                this.holder = vh;
            }
            break;
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled((CommonViewHolder) holder);
    }

    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLoadingVisible(boolean loadingVisible) {
        // Returning early skips a full refresh when the flag does not change.
        if (loadingVisible == this.loadingVisible) {
            return;
        }
        this.loadingVisible = loadingVisible;
        notifyDataSetChanged();

    }

    public void removeItem(T item) {
        // Only the first equal element is removed. An absent item leaves the list unchanged but
        // still triggers a refresh.
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * This only affects loading rows created after the call.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceItem(T oldItem, T newItem) {
        try {
            // indexOf gives the first match, or -1 when oldItem is absent. In that case set(-1,
            // ...) throws, and the catch logs it, leaving the list untouched and skipping the
            // refresh.
            int index = items.indexOf(oldItem);
            items.set(index, newItem);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("Debug-D", "set错误");
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


}
