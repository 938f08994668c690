/*
 * Shows a full-width popup below an anchor view with the given labels laid out in a three-column
 * RecyclerView grid, with at most one cell highlighted as selected. show builds the content, the
 * adapter and the PopupWindow, and stores the window in a static field that every GridPopup
 * instance shares. On a cell click, GridAdapter moves the highlight, reports label, value and
 * position to the GridItemListener, then dismisses the shared window and clears the field. The
 * window must already be in that field before any cell can be clicked, and show ensures this by
 * assigning it before showing.
 */
package com.alnolin.commonbase.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.util.IntentTextHelper;

public class GridPopup {
    /**
     * Static, so one window reference is shared by all instances; it is non-null from show until
     * the popup is dismissed, and the adapter reaches it directly to close the popup.
     */
    private static PopupWindow popupWindow;

    public void show(Activity activity, View anchor,
                     String[] labels, String[] values, int selectedPosition, GridItemListener listener) {
        // A call while the popup is up does nothing. Any dismissal clears the field, so the
        // next call proceeds.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // values is not checked here, yet a click reads values[position], so it needs at least
        // labels.length entries.
        if (labels == null) {
            return;
        }

        View contentView = activity.getLayoutInflater().inflate(R.layout.pub_gridlist, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);

        // Three cells per row, with rows stacked vertically; seven labels, for example, fill rows
        // of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new GridAdapter(activity, labels, values, selectedPosition,listener));

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        // Opens below the anchor, aligned to its start edge, with no offset.
        popupWindow.showAsDropDown(anchor,0,0,Gravity.START);
    }

    public interface GridItemListener {
        void onItemSelected(String label, String value, int position);
    }
    public class GridAdapter extends RecyclerView.Adapter {

        private Context context;
        private GridItemListener listener;
        private String[] labels;
        private String[] values;
        /**
         * Index of the cell shown as selected; any value outside 0..labels.length-1, such as -1,
         * leaves every cell in the unselected style.
         */
        private int selectedPosition = -1;
        public GridAdapter(Context context, String[] labels, String[] values,
                           int selectedPosition, GridItemListener listener) {
            this.context = context;
            this.labels = labels;
            this.values = values;
            this.selectedPosition = selectedPosition;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final ViewHolder hoder = (ViewHolder) holder;
            IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), labels[position], hoder.textView);
            if(selectedPosition == position){
                hoder.textView.setBackgroundResource(R.drawable.shape_btn_blue06);
                hoder.textView.setTextColor(context.getResources().getColor(R.color.color_11));
            }
            else {
                hoder.textView.setBackgroundResource(R.drawable.shape_btn_gray06);
                hoder.textView.setTextColor(context.getResources().getColor(R.color.color_06));
            }
            // Each bind attaches a new listener that captures this position. On click the
            // highlight moves first, then the listener runs while the popup is still showing, then
            // the window closes; dismiss also fires the onDismiss set in show, which clears the
            // same field.
            hoder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPosition(position);
                    listener.onItemSelected(labels[position],values[position],position);
                    GridPopup.popupWindow.dismiss();
                    GridPopup.popupWindow = null;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_griditem, parent, false);
            ViewHolder holder = new ViewHolder(v);

            return holder;
        }

        /**
         * Passing the current position does nothing; a new position redraws all cells, so the old
         * highlight is cleared and the new one is set.
         */
        public void setPosition(int newPosition) {
            if(selectedPosition!=newPosition) {
                selectedPosition = newPosition;
                notifyDataSetChanged();
            }
        }
        /**
         * Expects the pub_griditem layout to contain a TextView with id text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.text);
            }
        }
    }
}
