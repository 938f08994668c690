/*
 * Binds one row of a user ranking list per UserRanking entry: avatar, 1-based rank number, user
 * name and the distance value. The first three rows get a highlight color on the rank number and
 * every other row gets white.
 */
package com.alnolin.tlive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.tlive.R;
import com.alnolin.tlive.bean.UserRanking;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.widget.image.CircleImageView;

public class LiveRankingAdapter extends CommonAdapter<UserRanking>  {

    private Context context;

    public LiveRankingAdapter(Context context) {
        super(context,R.layout.adapter_live_ranking);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, UserRanking bean, int position) {
        CircleImageView bgIv = (CircleImageView) holder.findView(R.id.headIcon);
        // Positions 0, 1 and 2 are ranks 1 to 3. Both branches set a color because rows are
        // recycled, and a highlighted view reused lower down would otherwise keep its color.
        if(position<3){
            holder.setTextColor2(R.id.numTv, Color.parseColor("#F5A623"));
        }else{
            holder.setTextColor2(R.id.numTv, Color.parseColor("#FFFFFF"));
        }
        ImageLoader.loadDefaultHead(context, bean.getIcon(), bgIv);
        // The int addition happens before the string concatenation, so position 4 shows "5".
        holder.setText2(R.id.numTv,position+1+"");
        holder.setText2(R.id.nameTv,bean.getUserName());
        TextView textView = holder.findView(R.id.kcalNum);
        // Appending "" turns the distance into a String, so setText shows the value itself instead
        // of looking it up as a resource id.
        textView.setText(bean.getDistance()+"");

    }


}
