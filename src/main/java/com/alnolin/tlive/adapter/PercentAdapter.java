/*
 * Shows a grid of gifts, each described by a map that supplies a name, an icon URL and a credit
 * value. Tapping a row stores its index in mPosition and redraws the whole list. The selected row
 * then gets a highlighted background and a visible send button, and pressing that button hands the
 * row's map to the registered AppClickListener. setPosition lets callers choose or clear the
 * selection from outside, and getPosition reads it back.
 */
package com.alnolin.tlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.tlive.R;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.List;
import java.util.Map;

public class PercentAdapter extends RecyclerView.Adapter {

    private int[] namesId = new int[]{R.string.percent_01, R.string.percent_02, R.string.percent_03,
            R.string.percent_04, R.string.percent_05, R.string.percent_06, R.string.percent_07,
            R.string.percent_08, R.string.percent_09, R.string.percent_10, R.string.percent_11,
            R.string.percent_12};
    private int[] icons = new int[]{R.drawable.icon_percent_01, R.drawable.icon_percent_02,
            R.drawable.icon_percent_03, R.drawable.icon_percent_04, R.drawable.icon_percent_05,
            R.drawable.icon_percent_06, R.drawable.icon_percent_07, R.drawable.icon_percent_07,
            R.drawable.icon_percent_08, R.drawable.icon_percent_10, R.drawable.icon_percent_11,
            R.drawable.icon_percent_12};
    private int[] cores = new int[]{66, 46, 28, 28, 128, 888, 666, 88, 188, 168, 98, 76};

    /**
     * The index of the selected row; -1 means no row is selected, so no send button is shown.
     */
    private int mPosition = -1;
    private List<Map<String, Object>> mList;
    private Context mContext;

    private AppClickListener mListener;

    public interface AppClickListener {
        void onClickTv(Map<String, Object> data);
    }

    /**
     * This constructor leaves mList null. A list must be supplied through the other constructor
     * before the adapter is bound, because getItemCount and onBindViewHolder read mList directly.
     */
    public PercentAdapter(Context context) {
        mContext = context;
    }

    public PercentAdapter(Context context, List<Map<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemMy = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_percent, parent, false);
        return new ViewHolder(itemMy);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final Map<String, Object> map = mList.get(position);
        // Writes the map's "gift_name" value into tv_name through the helper, starting from an
        // empty builder.
        IntentTextHelper.appendMapValueAndSet(map, "gift_name", IntentTextHelper.newBuilder(""), holder.tv_name);
        ImageLoader.load(mContext, JsonMapUtils.getString(map, "gift_icon"), holder.iv_icon);
        // Shows the "gift_credit" value followed by a fixed suffix, so a credit of 66 is displayed
        // as "66" plus that suffix.
        holder.tv_core.setText(IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(map, "gift_credit")).append("积分").toString());

        // Both states are set on every bind so that a recycled holder does not carry over the
        // previous row's highlight or send button.
        if (mPosition == position) {
            holder.rl_check.setBackgroundResource(R.drawable.shape_bottom_circle_02);
            holder.tv_send.setVisibility(View.VISIBLE);
        } else {
            holder.rl_check.setBackgroundResource(R.color.trans);
            holder.tv_send.setVisibility(View.GONE);
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. notifyDataSetChanged rebinds every row,
                // which clears the old selection and shows the send button on the new one.
                mPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must have been set through setAppTvListener before the send button
                // can be pressed, because it is called without a check.
                mListener.onClickTv(map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        ImageView iv_icon;
        TextView tv_name;
        RelativeLayout rl_check;
        TextView tv_send;
        TextView tv_core;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_core = itemView.findViewById(R.id.tv_core);
            rl_check = itemView.findViewById(R.id.rl_check);
            tv_send = itemView.findViewById(R.id.tv_send);
        }

        /**
         * Triggers the row's click handler as if it had been tapped, which selects this row and
         * redraws the list.
         */
        public void autoClick() {
            rl_item.performClick();
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Passing -1 clears the selection. Every row is redrawn so that only the new index shows the
     * send button.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    public void setAppTvListener(AppClickListener listener) {
        this.mListener = listener;
    }
}
