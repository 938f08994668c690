package com.alnolin.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Rows of a member's consumption: type 0 for a card (the deduction in the card's unit by its
 * card_type), type 1 for a private-training course (lessons and the class time). Refunds are in
 * cents.
 */
public class MemberConsumeAdapter extends CommonAdapter<Map<String, Object>> {

    private final int type;

    public MemberConsumeAdapter(Activity activity, int type) {
        super(activity, R.layout.adapter_member_consume);
        this.type = type;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        String deduct = JsonMapUtils.getString(item, "deduct_value");
        if (type == 0) {
            holder.setText2(R.id.valueTv, "扣除：" + TrainMemberAdapter.remainText(JsonMapUtils.getString(item, "card_type"), deduct));
            holder.setText2(R.id.periodTv, DepositListAdapter.payTypeText(JsonMapUtils.getString(item, "pay_type")));
        } else {
            holder.setText2(R.id.valueTv, "扣除：" + deduct + "节");
            holder.setText2(R.id.periodTv, "上课时间：" + JsonMapUtils.getString(item, "class_begin_time")
                    + " ~ " + JsonMapUtils.getString(item, "class_end_time"));
        }
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "create_time"));
        String refund = JsonMapUtils.getString(item, "refund_amount");
        String remark = JsonMapUtils.getString(item, "consume_remark");
        holder.setText2(R.id.remarkTv, (TextUtils.isEmpty(refund) ? ""
                : "退款" + DensityUtil.formatDecimal(DensityUtil.parseFloat(refund) / 100f) + "元  ") + remark);
    }
}
