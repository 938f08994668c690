package com.alnolin.commonbase.widget.universallist.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width rows above and below the grid cells, as ListView has with its header
 * and footer views. Each such row takes one cell spanning the whole width followed by empty
 * cells that fill the rest of the row; footers start on a row of their own.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private RowAdapter rowAdapter;
    private int requestedColumns = 1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (footers.contains(view)) return;
        footers.add(view);
        if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footers.remove(view) && rowAdapter != null) rowAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter given here is wrapped; getAdapter returns the wrapper.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) rowAdapter.detach();
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
    }

    /**
     * Columns as laid out, or as requested until the first layout.
     */
    private int columns() {
        int columns = getNumColumns();
        if (columns <= 0) columns = requestedColumns;
        return columns > 0 ? columns : 1;
    }

    /**
     * Lays the header or footer out over the whole width of the grid instead of one column.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderGridView grid = HeaderGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell after the first cell of a row, as tall as that cell: GridView places the next
     * row below the last cell of a row.
     */
    private static class FillerView extends View {
        private final View rowStart;

        FillerView(Context context, View rowStart) {
            super(context);
            this.rowStart = rowStart;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowStart == null ? 0 : rowStart.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private View lastRowStart;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        /**
         * Cells of the grid items, padded so the footers start on a new row.
         */
        private int itemCells() {
            int count = adapter.getCount();
            if (footers.isEmpty() || count % columns() == 0) return count;
            return count + columns() - count % columns();
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns();
        }

        /**
         * Index into the adapter, or -1 for a header, footer or filler cell.
         */
        private int itemIndex(int position) {
            int index = position - headerCells();
            return index >= 0 && index < adapter.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            int index = itemIndex(position);
            return index < 0 ? null : adapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index < 0 ? -1 : adapter.getItemId(index);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemIndex(position);
            return index >= 0 && adapter.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            // Full-width rows and fillers are never recycled.
            return index < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = itemIndex(position);
            int columns = columns();
            boolean rowStart = position % columns == 0;
            View view;
            if (index >= 0) {
                view = adapter.getView(index, convertView, parent);
            } else if (rowStart) {
                View rowView = fullWidthView(position);
                ViewGroup oldParent = (ViewGroup) rowView.getParent();
                if (oldParent != null) oldParent.removeView(rowView);
                FullWidthLayout container = new FullWidthLayout(parent.getContext());
                container.addView(rowView);
                view = container;
            } else {
                // GridView builds a row from left to right, so the row's first cell is the one
                // recorded last.
                view = new FillerView(parent.getContext(), lastRowStart);
            }
            if (rowStart) lastRowStart = view;
            return view;
        }

        /**
         * Header or footer view of the full-width row starting at rowStart.
         */
        private View fullWidthView(int rowStart) {
            int columns = columns();
            if (rowStart < headerCells()) return headers.get(rowStart / columns);
            int footerStart = headerCells() + itemCells();
            return footers.get((rowStart - footerStart) / columns);
        }
    }
}
