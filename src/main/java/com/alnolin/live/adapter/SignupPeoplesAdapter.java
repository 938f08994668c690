package com.alnolin.live.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The people signed up for an activity: avatar, name and when they signed up.
 */
public class SignupPeoplesAdapter extends LoadMoreAdapter<Map<String, Object>> {

    public SignupPeoplesAdapter(Activity activity) {
        super(activity, R.layout.adapter_signup_people);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "create_time"));
    }
}
