/*
 * Shows a paged credit history in which each row has a remark, a time and a signed, colored credit
 * amount.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class CreditLogsAdapter extends LoadMoreAdapter {

    public CreditLogsAdapter(Activity activity) {
        super(activity, R.layout.adapter_credit_logs);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;

        holder.setText2(R.id.payNameTv, JsonMapUtils.getString(map, "remark"));
        holder.setText2(R.id.payTimeTv, JsonMapUtils.getString(map, "create_time"));
        TextView moneyTv = (TextView) holder.findView(R.id.moneyTv);
        // type "0" shows the credits with a minus sign in the dark color. Any other type,
        // including a missing one, shows a plus sign in the second color.
        if ("0".equals(JsonMapUtils.getString(map, "type"))) {
            moneyTv.setTextColor(Color.parseColor("#393950"));
            moneyTv.setText("- " + JsonMapUtils.getString(map, "credits"));
        } else {
            moneyTv.setTextColor(Color.parseColor("#5757BC"));
            moneyTv.setText("+ " + JsonMapUtils.getString(map, "credits"));
        }

    }
}
