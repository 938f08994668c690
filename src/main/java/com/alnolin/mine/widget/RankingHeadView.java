/*
 * A relative layout that inflates a three-slot ranking header into itself and fills it from a list
 * of map entries. Each constructor stores the context and inflates the layout, so the view holder
 * is ready before setData is called. setData then copies the name, avatar URL and calorie value of
 * the first three entries into the matching numbered slots.
 */
package com.alnolin.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.List;
import java.util.Map;

public class RankingHeadView extends RelativeLayout {

    /**
     * Holder over the inflated layout, used by setData to find the numbered text and image views.
     */
    private CommonViewHolder viewUtils;
    private Context context;

    public RankingHeadView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public RankingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public RankingHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        viewUtils = CommonViewHolder.createWithParent(context, R.layout.layout_ranking_heard, this);
    }

    /**
     * Entry i (0 to 2) feeds slots i+1, e.g. the entry at index 0 fills nameTv1, headIcon1 and
     * kcalTv1. Lists shorter than three leave every slot unchanged, and entries after the third
     * are ignored.
     */
    public void setData(List<Map<String, Object>> rankLists) {
        if (rankLists.size() >= 3) {
            viewUtils.setText2(R.id.nameTv1, JsonMapUtils.getString(rankLists.get(0), "username"));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(rankLists.get(0), "icon_url"), (ImageView) viewUtils.findView(R.id.headIcon1));
            viewUtils.setText2(R.id.kcalTv1, JsonMapUtils.getString(rankLists.get(0), "calorie"));
            viewUtils.setText2(R.id.nameTv2, JsonMapUtils.getString(rankLists.get(1), "username"));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(rankLists.get(1), "icon_url"), (ImageView) viewUtils.findView(R.id.headIcon2));
            viewUtils.setText2(R.id.kcalTv2, JsonMapUtils.getString(rankLists.get(1), "calorie"));
            viewUtils.setText2(R.id.nameTv3, JsonMapUtils.getString(rankLists.get(2), "username"));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(rankLists.get(2), "icon_url"), (ImageView) viewUtils.findView(R.id.headIcon3));
            viewUtils.setText2(R.id.kcalTv3, JsonMapUtils.getString(rankLists.get(2), "calorie"));
        }
    }
}
