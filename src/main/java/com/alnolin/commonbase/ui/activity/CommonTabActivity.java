/*
 * Two-tab screen whose RadioGroup and ViewPager are kept in step both ways: checking a radio
 * button moves the pager, and a page change sets the radio buttons. Subclasses supply the titles,
 * the fragments and the click handling for the tab areas. initView stops early when there are
 * fewer than two titles or fragments, which leaves the pager without an adapter.
 */
package com.alnolin.commonbase.ui.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.ProjectFragmentPagerAdapter;
import com.ralrolor.projectframe.base.ProjectFragment;

import java.util.ArrayList;

/**
 * 带两个Tab的页面
 */
public abstract class CommonTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {

    protected RadioGroup tabGroup;
    protected ViewPager viewPager;
    protected RadioButton leftButton;
    protected RadioButton rightButton;

    /**
     * 0 means the left tab and 1 the right; onCheckedChanged keeps it current.
     */
    protected int currentIndex = 0;


    @Override
    protected int setContentById() {
        return R.layout.activity_common_tab;
    }

    @Override
    protected void initView() {
        tabGroup = (RadioGroup) viewUtils.findView(R.id.CommonTab_RG);
        viewPager = (ViewPager) viewUtils.findView(R.id.CommonTab_VP);
        leftButton = (RadioButton) viewUtils.findView(R.id.CommonTab_Left);
        rightButton = (RadioButton) viewUtils.findView(R.id.CommonTab_Right);

        tabGroup.setOnCheckedChangeListener(this);

        String[] titles = getTabTitles();
        // With a null title array or fewer than two titles, no fragments are created and the pager
        // stays empty, although the check listener is already set.
        if (titles == null || titles.length < 2) return;
        leftButton.setText(titles[0]);
        rightButton.setText(titles[1]);

        ArrayList<ProjectFragment> fragments = createFragments();
        if (fragments.size() < 2) return;
        // Extra fragments are dropped; for example, with three, only the first two are given to
        // the adapter.
        if (fragments.size() > 2) {
            ArrayList<ProjectFragment> sentFragments = new ArrayList<>();
            sentFragments.add(fragments.get(0));
            sentFragments.add(fragments.get(1));
            fragments = sentFragments;
        }

        getTabCount();
        // 默认显示左侧tab
        currentIndex = 0;
        ProjectFragmentPagerAdapter adapter = new ProjectFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
        // currentIndex is always 0 at this point, so the left button starts checked.
        if (currentIndex == 0) leftButton.setChecked(true);
        else rightButton.setChecked(true);

        // These tab-area clicks go to the subclass through onTabClick, separately from the radio
        // check handling.
        viewUtils.setOnClickListener(R.id.CommonTab_leftBtn, v -> onTabClick(TabSide.LEFT));
        viewUtils.setOnClickListener(R.id.CommonTab_rightBtn, v -> onTabClick(TabSide.RIGHT));
    }

    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId) {
        // Any checked id other than the left button maps to index 1.
        currentIndex = checkedId == R.id.CommonTab_Left ? 0 : 1;
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page that is already current, or setting a check state that is already set,
        // starts no further change, so the two listeners do not keep calling each other.
        leftButton.setChecked(position == 0);
        rightButton.setChecked(position == 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 左右按钮点击
     */
    protected abstract void onTabClick(TabSide side);

    /**
     * 创建子Fragment
     */
    protected abstract ArrayList<ProjectFragment> createFragments();

    /**
     * 获取标题数组
     */
    protected abstract String[] getTabTitles();

    protected abstract int getTabCount();


    public static enum TabSide {
        LEFT,
        RIGHT
    }


}
