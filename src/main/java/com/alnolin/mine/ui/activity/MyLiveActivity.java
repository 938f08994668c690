/*
 * Tab screen holding two fragments, first the upcoming-live list and then the playback list. Tab
 * titles come from the MyLiveTab string array. A tab-side click with ordinal 0 closes the screen.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.ui.activity.CommonTabActivity;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.fragment.LiveBackFragment;
import com.alnolin.mine.ui.fragment.LiveForeshowFragment;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.ProjectFragment;

import java.util.ArrayList;

/**
 * 功  能：直播预告/回放界面
 */
public class MyLiveActivity extends CommonTabActivity {
    @Override
    protected int getTabCount() {
        return 0;
    }

    @Override
    protected String[] getTabTitles() {
        return ProjectContext.resources.getStringArray(R.array.MyLiveTab);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected ArrayList<ProjectFragment> createFragments() {
        // The fragments are returned in this order: upcoming first, playback second.
        LiveForeshowFragment liveForeshowFragment = new LiveForeshowFragment();
        LiveBackFragment liveBackFragment = new LiveBackFragment();
        ArrayList<ProjectFragment> list = new ArrayList<>();
        list.add(liveForeshowFragment);
        list.add(liveBackFragment);
        return list;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onTabClick(TabSide tabSide) {
        // Only the TabSide constant with ordinal 0 finishes the activity. Every other side is
        // ignored.
        if (tabSide.ordinal() == 0) {
            finish();
        }
    }
}
