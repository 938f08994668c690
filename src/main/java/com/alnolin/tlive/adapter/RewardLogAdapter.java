/*
 * Binds one entry of a reward history. Each map supplies the sender's avatar URL, user name,
 * creation time, gift icon URL and quantity, and the quantity is shown with an "x" prefix, so 3
 * becomes "x3".
 */
package com.alnolin.tlive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.tlive.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class RewardLogAdapter extends CommonAdapter<Map<String, Object>> {

    public RewardLogAdapter(Context context) {
        super(context, R.layout.adapter_reward_log);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> map, int position) {
        ImageView bgIv = holder.findView(R.id.bgIv);
        // context is the field inherited from CommonAdapter; this class stores no context of its
        // own.
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map, "icon_url"), bgIv);
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        // The creation time is shown in the view whose id is stateTv.
        holder.setText2(R.id.stateTv, JsonMapUtils.getString(map, "create_time"));

        ImageView percentIv = holder.findView(R.id.percentIv);
        ImageLoader.load(context, JsonMapUtils.getString(map, "gift_icon"), percentIv);

        IntentTextHelper.appendMapValueToHolder(map, "quantity", IntentTextHelper.newBuilder("x"), holder, R.id.numTv);
    }

}
