/*
 * Binds each challenge row of a paging list from a raw key/value map. A row shows the title, the
 * time span, the attendee count, a pool amount whose unit depends on the challenge type, a
 * participation label and a status badge. Tapping the row opens the challenge detail screen for a
 * result and hands it the same map.
 */
package com.alnolin.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alnolin.train.R;
import com.alnolin.train.activity.MyChallengeDetailActivity;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 挑战赛adapter
 */
public class ChallengeAdapter2 extends LoadMoreAdapter {

    /**
     * Set by casting the constructor's context, so this adapter must be created with an Activity;
     * it is needed later for startActivityForResult.
     */
    private Activity activity;

    public ChallengeAdapter2(Context context) {
        super(context, R.layout.adapter_challenge);
        activity = (Activity) context;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        // Final so the click listener below can capture this row's map.
        final Map map = (Map) item;
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "title"));
        // Joins the begin and end strings as they arrive, with no date parsing, into a "challenge
        // time: begin to end" label.
        holder.setText2(R.id.timeTv, new StringBuilder("挑战时间：").append(JsonMapUtils.getString(map, "begin_time")).append(" 至 ").append(JsonMapUtils.getString(map, "end_time")).toString());
        holder.setText2(R.id.numTv, JsonMapUtils.getString(map, "total_attender"));



        // Type "1" is a money challenge; any other value, including a missing one, takes the
        // points branch.
        if ("1".equals(JsonMapUtils.getString(map, "challenge_type"))) {//1金钱-challenge_type
            // The total arrives as an integer number of cents and is shown in yuan, e.g. "12345" /
            // 100f gives 123.45 before formatDecimal.
            holder.setText2(R.id.bonusTv, StringUtils.formatDecimal(StringUtils.toInt(JsonMapUtils.getString(map, "total_amount")) / 100f));
            holder.setText2(R.id.bonusTitle, "当前奖金池");
            holder.setText2(R.id.unitTv, "元");
        } else {
            holder.setText2(R.id.bonusTv, JsonMapUtils.getString(map, "total_credit"));
            holder.setText2(R.id.bonusTitle, "当前积分池");
            holder.setText2(R.id.unitTv, "积分");
        }

        if ("1".equals(JsonMapUtils.getString(map, "isattend"))) {//1已参与-isattend
            holder.setText2(R.id.joinTv, "查看详情（已参与）");
        } else {
            holder.setText2(R.id.joinTv, "查看详情");
        }
        // Status "0" and "3" share the ended icon but have different labels; any value other than
        // 0, 2 or 3 is shown as open for sign-up.
        if ("0".equals(JsonMapUtils.getString(map, "status"))) {//0已取消
            holder.setImageRes(R.id.stateIv, R.drawable.icon_challenge_item_end);
            holder.setText2(R.id.stateTv, "已取消");
        } else if ("2".equals(JsonMapUtils.getString(map, "status"))) {//2进行中
            holder.setImageRes(R.id.stateIv, R.drawable.icon_challenge_item_ing);
            holder.setText2(R.id.stateTv, "进行中");
        } else if ("3".equals(JsonMapUtils.getString(map, "status"))) {//3已结束
            holder.setImageRes(R.id.stateIv, R.drawable.icon_challenge_item_end);
            holder.setText2(R.id.stateTv, "已结束");
        } else {//报名中
            holder.setImageRes(R.id.stateIv, R.drawable.icon_challenge_item_apply);
            holder.setText2(R.id.stateTv, "报名中");
        }

        holder.setOnClickListener2(R.id.itemView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyChallengeDetailActivity.class);
                // The row map is cast to HashMap so it can travel as a Serializable extra; a map
                // of another type would fail this cast.
                intent.putExtra("intent_bean", (HashMap) map);
                // Request code 101 lets the host activity pick out the detail screen's result in
                // onActivityResult.
                activity.startActivityForResult(intent, 101);
            }
        });

    }


}
