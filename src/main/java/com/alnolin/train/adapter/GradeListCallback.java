package com.alnolin.train.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Rows of the level list (index/getAlllevels "levelList"): badge, name and the calories it takes.
 */
public class GradeListCallback extends LoadMoreAdapter<Map<String, Object>> {

    public GradeListCallback(Activity activity) {
        super(activity, R.layout.adapter_grade);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "level_pic"), (ImageView) holder.findView(R.id.picIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "level_name"));
        holder.setText2(R.id.calorieTv, JsonMapUtils.getString(item, "calorie") + "kcal");
    }
}
