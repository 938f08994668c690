/*
 * Shows one image per item for the picture strip inside each RadarAdapter row.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;

public class RadarItemAdapter extends LoadMoreAdapter {

    private Activity activity;

    public RadarItemAdapter(Activity activity) {
        super(activity, R.layout.adapter_radar_item);
        this.activity = activity;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object o, int position) {
        // Items must be Strings, as RadarAdapter passes from dym_pics; any other type throws
        // ClassCastException.
        String pic = (String) o;
        ImageLoader.loadDefaultImage(activity, pic, (ImageView) holder.findView(R.id.iv));
    }
}
