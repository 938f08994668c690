/*
 * Offers a fixed menu of nine recharge packages, pairing each credit amount in cores with a price
 * in moneys at the same index. Every pair keeps a 20 to 1 ratio: 100 costs 5 and 2000 costs 100.
 * Tapping a row marks it as selected, redraws the list and immediately reports that row's pair to
 * the AppClickListener. No separate confirm button is involved.
 */
package com.alnolin.tlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.tlive.R;

public class RewardChargeAdapter extends RecyclerView.Adapter {

    /**
     * Must stay the same length as moneys, because getItemCount counts only cores and
     * onBindViewHolder indexes both arrays with the same position.
     */
    private int[] cores = new int[]{100, 200, 300, 500, 800, 1000, 1600, 1800, 2000};
    private int[] moneys = new int[]{5, 10, 15, 25, 40, 50, 80, 90, 100};

    private int mPosition = -1;
    private Context mContext;

    private AppClickListener mListener;

    public interface AppClickListener {
        void onClickTv(int core, int money);
    }

    public RewardChargeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemMy = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reward_charge, parent, false);
        return new ViewHolder(itemMy);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // The credit amount is shown after a leading space, so the first row reads " 100"; the
        // price appears as "￥5".
        holder.tv_name.setText(IntentTextHelper.newBuilder(" ").append(cores[position]).toString());
        holder.tv_core.setText(IntentTextHelper.newBuilder("￥").append(moneys[position]).toString());

        // The checked and unchecked backgrounds are set on every bind so that recycled rows do not
        // keep a stale selection.
        if (mPosition == position) {
            holder.rl_check.setBackgroundResource(R.drawable.shape_percent_check_true);
        } else {
            holder.rl_check.setBackgroundResource(R.drawable.shape_percent_check_false);
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and redrawn before the listener is called, so the
                // highlight moves even if the callback opens another screen. mListener must be set
                // first, because it is called without a null check.
                mPosition = position;
                notifyDataSetChanged();
                mListener.onClickTv(cores[position], moneys[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cores.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        TextView tv_name;
        RelativeLayout rl_check;
        TextView tv_core;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_core = itemView.findViewById(R.id.tv_core);
            rl_check = itemView.findViewById(R.id.rl_check);
        }

        public void autoClick() {
            rl_item.performClick();
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Passing -1 deselects every row. Unlike a tap, this does not notify the listener.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    public void setAppTvListener(AppClickListener listener) {
        this.mListener = listener;
    }
}
