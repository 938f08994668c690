/*
 * Shows a paged list of coupons, formatting each coupon's amount, description and validity range
 * from a map of server fields.
 */
package com.alnolin.mine.adapter;

import android.content.Context;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

public class CouponsAdapter extends LoadMoreAdapter {

    public CouponsAdapter(Context context) {
        super(context, R.layout.adapter_coupons);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;
        // coupon_amount is divided by 100. A whole result prints with no decimals ("1500" gives
        // 15). Otherwise the float quotient goes through formatFloat ("1550" gives
        // formatFloat(15.5)). A fixed symbol is prefixed in both cases.
        holder.setText2(R.id.couponsNumTv, "\u00A5" + (StringUtils.toInt(JsonMapUtils.getString(map, "coupon_amount")) % 100 == 0
                        ? StringUtils.toInt(JsonMapUtils.getString(map, "coupon_amount")) / 100 + ""
                        : StringUtils.formatFloat(StringUtils.toFloat(
                        JsonMapUtils.getString(map, "coupon_amount")) / 100) + ""));
        holder.setText2(R.id.conditionTv, JsonMapUtils.getString(map, "coupon_desc"));
        holder.setText2(R.id.startTimeTv, JsonMapUtils.getString(map, "start_time"));
        // expire_time is shown after a fixed one-character prefix, beside start_time.
        holder.setText2(R.id.endTimeTv, "\u81F3" + JsonMapUtils.getString(map, "expire_time"));

    }
}
