package com.alnolin.commonbase.ui.activity;

import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.universallist.view.UniversalRVWithPullToRefresh;
import com.ralrolor.projectframe.util.DensityUtil;

/**
 * 带列表的页面
 */
public abstract class CommonListActivity extends BaseActivity {

    protected CommonNavBar navBar;
    protected UniversalRVWithPullToRefresh listView;


    @Override
    protected int setContentById() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void setContentViewAfter() {
        super.setContentViewAfter();
        // Looked up right after the content view is set, once the base class has applied its
        // status bar flag.
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        listView = (UniversalRVWithPullToRefresh) viewUtils.findView(R.id.Common_LV);
    }

    /**
     * 设置列表背景
     */
    public void setListBackground(int color) {
        viewUtils.setBackgroundColor(R.id.rootLayout1, color);
        listView.setBackgroundColor(color);
    }

    /**
     * 设置列表顶部边距
     */
    public void setListTopMargin(int margin) {
        // Copies the current layout params so width and height are kept. The margin goes through
        // DensityUtil.dp2px as a float, and the left, right and bottom margins are reset to 0.
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(listView.getLayoutParams());
        linearParams.setMargins(0, DensityUtil.dp2px((float) margin),0,0);
        listView.setLayoutParams(linearParams);
    }

}
