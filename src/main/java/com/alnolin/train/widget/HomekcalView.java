/*
 * Inflates home_kcal_layout into this view and shows one NamedItem's number, name and image in it
 * through the cached view holder.
 */
package com.alnolin.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnolin.train.R;
import com.alnolin.train.route.NamedItem;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

public class HomekcalView extends RelativeLayout {
    private Context context;

    private CommonViewHolder viewHolder;

    public HomekcalView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomekcalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HomekcalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.home_kcal_layout, this);
    }

    public void setData(NamedItem item) {
        // Appending "" turns the values into strings; a null name is therefore shown as the text
        // "null".
        viewHolder.setText(R.id.numTv, item.getNum() + "");
        viewHolder.setText(R.id.nameTv, item.getName() + "");
        // getDrawPath is passed as an image resource, so it must hold a resource id rather than a
        // file path.
        viewHolder.setImageResource(R.id.picIv, item.getDrawPath());
    }
}
