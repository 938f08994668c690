/*
 * Row of up to five avatar slots (headIcon0 to headIcon4) from layout_stack_imageview. setData
 * caps the list size at five as n, passes the icon_url of each of the first n items to
 * ImageLoader.loadDefaultHead for the slot with the same index, then shows slots 0 to n-1 and
 * hides the rest. Items after the fifth are ignored. All three constructors build the same view
 * holder, which setData uses to find and toggle the slots.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.ui.ImageLoader;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.List;

import com.ralrolor.projectframe.util.IntentTextHelper;

public class StackImageView extends LinearLayout {
    private Context context;
    /**
     * Holder for the inflated layout, created in every constructor with this view as parent;
     * setData reaches the slot views only through it.
     */
    private CommonViewHolder viewHolder;

    public StackImageView(Context context) {
        super(context);
        this.context = context;
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_stack_imageview, this);
    }

    public StackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_stack_imageview, this);
    }

    public StackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_stack_imageview, this);
    }

    /**
     * data must not be null, because the log line calls size() before any branch runs. Each call
     * sets the visibility of every slot, so a shorter list hides slots that an earlier, longer
     * list filled.
     */
    public void setData(List<HashMap<String, Object>> data) {
        Log.i("Debug-I", IntentTextHelper.newBuilder("data:  ").append(data.size()).toString());
        // Branches are tried from largest to smallest, so exactly one runs: a list of 7 items
        // takes this branch, and items 5 and 6 are never shown.
        if (data.size() >= 5) {
            // Each slot takes the icon_url value of the item at the same index, read through
            // JsonMapUtils.getString.
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(0), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon0));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(1), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon1));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(2), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon2));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(3), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon3));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(4), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon4));
            // Visibility is set after the loads are requested; with five or more items every slot
            // is shown.
            viewHolder.setVisible(R.id.headIcon4, true);
            viewHolder.setVisible(R.id.headIcon3, true);
            viewHolder.setVisible(R.id.headIcon2, true);
            viewHolder.setVisible(R.id.headIcon1, true);
            viewHolder.setVisible(R.id.headIcon0, true);

        } else if (data.size() >= 4) {
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(0), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon0));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(1), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon1));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(2), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon2));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(3), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon3));
            // This call loads nothing into a hidden slot, so going from 5 items to 4 leaves the
            // fifth image in place but hidden.
            viewHolder.setVisible(R.id.headIcon4, false);
            viewHolder.setVisible(R.id.headIcon3, true);
            viewHolder.setVisible(R.id.headIcon2, true);
            viewHolder.setVisible(R.id.headIcon1, true);
            viewHolder.setVisible(R.id.headIcon0, true);

        } else if (data.size() >= 3) {
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(0), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon0));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(1), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon1));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(2), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon2));
            // Three items fill slots 0 to 2; slots 3 and 4 are hidden.
            viewHolder.setVisible(R.id.headIcon4, false);
            viewHolder.setVisible(R.id.headIcon3, false);
            viewHolder.setVisible(R.id.headIcon2, true);
            viewHolder.setVisible(R.id.headIcon1, true);
            viewHolder.setVisible(R.id.headIcon0, true);

        } else if (data.size() >= 2) {
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(0), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon0));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(1), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon1));
            viewHolder.setVisible(R.id.headIcon4, false);
            viewHolder.setVisible(R.id.headIcon3, false);
            viewHolder.setVisible(R.id.headIcon2, false);
            viewHolder.setVisible(R.id.headIcon1, true);
            viewHolder.setVisible(R.id.headIcon0, true);

        } else if (data.size() >= 1) {
            // A single item fills only headIcon0.
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(data.get(0), "icon_url"), (ImageView) viewHolder.findView(R.id.headIcon0));
            viewHolder.setVisible(R.id.headIcon4, false);
            viewHolder.setVisible(R.id.headIcon3, false);
            viewHolder.setVisible(R.id.headIcon2, false);
            viewHolder.setVisible(R.id.headIcon1, false);
            viewHolder.setVisible(R.id.headIcon0, true);

        } else if (data.size() <= 0) {
            // size() is never negative, so this is the empty-list case: nothing is loaded and
            // every slot is hidden.
            viewHolder.setVisible(R.id.headIcon4, false);
            viewHolder.setVisible(R.id.headIcon3, false);
            viewHolder.setVisible(R.id.headIcon2, false);
            viewHolder.setVisible(R.id.headIcon1, false);
            viewHolder.setVisible(R.id.headIcon0, false);
        }
    }
}
