package com.alnolin.mine.adapter;

import android.app.Activity;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Rows of members with a card (kind 0) or a private-training course (kind 1). Mode 0 and 1 are
 * the management lists, dated by the start (0) or the end (1) of the card: each row has a
 * consumption button and a renewal button. Mode 2 is the sign-in list: each row has a sign-in
 * button. The activity must implement TrainMemberListener.
 */
public class TrainMemberAdapter extends CommonAdapter<Map<String, Object>> {

    public static final int MODE_BY_BEGIN = 0;
    public static final int MODE_BY_END = 1;
    public static final int MODE_SIGN = 2;
    public static final int KIND_CARD = 0;
    public static final int KIND_PRIVATE = 1;

    private final int mode;
    private final int kind;
    private final TrainMemberListener listener;

    public TrainMemberAdapter(Activity activity, int mode, int kind) {
        super(activity, R.layout.adapter_train_member);
        this.mode = mode;
        this.kind = kind;
        this.listener = (TrainMemberListener) activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "club_username"));
        holder.setText2(R.id.statusTv, memberStatusText(JsonMapUtils.getString(item, "member_status")));
        String remain = JsonMapUtils.getString(item, "remain_value");
        if (kind == KIND_CARD) {
            holder.setText2(R.id.cardTv, JsonMapUtils.getString(item, "card_name"));
            holder.setText2(R.id.remainTv, "剩余：" + remainText(JsonMapUtils.getString(item, "card_type"), remain));
        } else {
            holder.setText2(R.id.cardTv, JsonMapUtils.getString(item, "train_name"));
            holder.setText2(R.id.remainTv, "剩余：" + remain + "节");
        }
        String begin = JsonMapUtils.getString(item, "begin_time");
        String end = JsonMapUtils.getString(item, "end_time");
        if (mode == MODE_BY_BEGIN) {
            holder.setText2(R.id.timeTv, "生效日期：" + begin);
        } else if (mode == MODE_BY_END) {
            holder.setText2(R.id.timeTv, "结束日期：" + end);
        } else {
            holder.setText2(R.id.timeTv, begin + " ~ " + end);
        }

        boolean sign = mode == MODE_SIGN;
        holder.setVisible(R.id.costTv, !sign);
        holder.setVisible(R.id.delayTv, !sign);
        holder.setVisible(R.id.signTv, sign);
        holder.setText2(R.id.delayTv, kind == KIND_CARD ? "续卡" : "续课");
        holder.setOnClickListener2(R.id.costTv, v -> {
            if (kind == KIND_CARD) {
                listener.onShowCostDetail(item);
            } else {
                listener.openCostDetail(item);
            }
        });
        holder.setOnClickListener2(R.id.delayTv, v -> {
            if (kind == KIND_CARD) {
                listener.onDelay(item);
            } else {
                listener.openDelayActivity(item);
            }
        });
        holder.setOnClickListener2(R.id.signTv, v -> listener.openSign(item));
        holder.setOnClickListener2(R.id.rootLayout, v -> listener.onItemClick(item));
    }

    /** Stored value in yuan (remain_value in cents), times, or days, by card_type 1, 2, 3. */
    static String remainText(String cardType, String remain) {
        if ("1".equals(cardType)) {
            return DensityUtil.formatDecimal(DensityUtil.parseFloat(remain) / 100f) + "元";
        } else if ("2".equals(cardType)) {
            return remain + "次";
        } else if ("3".equals(cardType)) {
            return remain + "天";
        }
        return remain;
    }

    /** member_status: -1 stopped, 0 expired, 1 in use, 3 not started. */
    static String memberStatusText(String status) {
        switch (status == null ? "" : status) {
            case "-1": return "已停用";
            case "0": return "已过期";
            case "1": return "正常";
            case "3": return "未启用";
            default: return "";
        }
    }

    /**
     * What the list's activity hears from a row. Each screen overrides the ones its rows offer.
     */
    public interface TrainMemberListener {
        /** A row was tapped. */
        default void onItemClick(Map<String, Object> member) {
        }

        /** Sign-in list: the sign-in button. */
        default void openSign(Map<String, Object> member) {
        }

        /** Card list: the consumption button. */
        default void onShowCostDetail(Map<String, Object> member) {
        }

        /** Card list: the renewal button. */
        default void onDelay(Map<String, Object> member) {
        }

        /** Private-training list: the consumption button. */
        default void openCostDetail(Map<String, Object> member) {
        }

        /** Private-training list: the renewal button. */
        default void openDelayActivity(Map<String, Object> member) {
        }
    }
}
