/*
 * Renders a user's challenges from JSON maps. Each row gets a status badge whose text, color and
 * background follow the "status", "challenge_fail" and "complete_rate" fields. It then shows money
 * or credit figures depending on "challenge_type", and the calorie total. Tapping a row hands the
 * map to ChallengeItemClickListener, which reads this adapter's context field to open the detail
 * screen.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.graphics.Color;

import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

public class ChallengeAdapter extends CommonAdapter {
    /**
     * Package-visible so that ChallengeItemClickListener can start activities through it.
     */
    Context context;
    public ChallengeAdapter(Context context) {
        super(context, R.layout.adapter_my_challenge);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        final Map map = (Map) t;
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(map,"title"));
        // Status "1" means not started. Status "2" means in progress while "challenge_fail" is "0"
        // and failed otherwise. Any other status counts as finished and passes only when
        // "complete_rate" is the exact string "1000".
        if ("1".equals(JsonMapUtils.getString(map,"status"))) {
            holder.setText2(R.id.stateTv,"未开始");
            holder.setTextColor2(R.id.stateTv, Color.parseColor("#6B6B6B"));
            holder.setBackgroundRes(R.id.stateTv,R.drawable.shape_challge_no_reach );

        } else if("2".equals(JsonMapUtils.getString(map,"status")) ){
            if("0".equals(JsonMapUtils.getString(map,"challenge_fail"))){
                holder.setText2(R.id.stateTv,"挑战中");
                holder.setTextColor2(R.id.stateTv, Color.parseColor("#FFFFFF"));
                holder.setBackgroundRes(R.id.stateTv,R.drawable.shape_challge_ing_reach );
            }else {
                holder.setText2(R.id.stateTv,"未达标");
                holder.setTextColor2(R.id.stateTv, Color.parseColor("#6B6B6B"));
                holder.setBackgroundRes(R.id.stateTv,R.drawable.shape_challge_no_reach );

            }

        }else {
            // The match is on the exact string, so any other value, including an empty one, shows
            // the not-reached badge.
            if("1000".equals(JsonMapUtils.getString(map,"complete_rate"))){
                holder.setText2(R.id.stateTv,"已达标");
                holder.setTextColor2(R.id.stateTv, Color.parseColor("#FFFFFF"));
                holder.setBackgroundRes(R.id.stateTv,R.drawable.shape_challge_reach  );
            }else {
                holder.setText2(R.id.stateTv,"未达标");
                holder.setTextColor2(R.id.stateTv, Color.parseColor("#6B6B6B"));
                holder.setBackgroundRes(R.id.stateTv,R.drawable.shape_challge_no_reach  );
            }

        }



        // Type "1" is a cash challenge whose amounts arrive in hundredths and are divided by 100;
        // for example "12345" is shown through formatDecimal as 123.45. Any other type shows the
        // credit fields as received.
        if("1".equals(JsonMapUtils.getString(map,"challenge_type"))){
            holder.setText2(R.id.totalMoneyTitelTv1,"比赛总奖金(元)");
            holder.setText2(R.id.myMoneyTitleTv,"瓜分奖金(元)");
            holder.setText2(R.id.totalMoneyTv1,StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map,"total_amount"))/100f));
            holder.setText2(R.id.myMoneyTv,StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map,"income_amount"))/100f));
        }else {
            holder.setText2(R.id.totalMoneyTitelTv1,"比赛总积分");
            holder.setText2(R.id.myMoneyTitleTv,"瓜分积分");
            holder.setText2(R.id.totalMoneyTv1,JsonMapUtils.getString(map,"total_credit"));
            holder.setText2(R.id.myMoneyTv,JsonMapUtils.getString(map,"income_credit"));
        }

        holder.setText2(R.id.totalKcalTv1,JsonMapUtils.getString(map,"user_total_calorie"));

        // A new listener per bind captures this row's map, so clicks on recycled views open the
        // challenge currently bound to them.
        holder.setOnClickListener2(R.id.itemView, new ChallengeItemClickListener(this,map));


    }
}
