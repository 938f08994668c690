/*
 * Pairs a BaseFragment with its tab title, for setups that show one page per tab.
 */
package com.alnolin.commonbase.bean;

import com.alnolin.commonbase.ui.fragment.BaseFragment;

/**
 * 标签bean(BaseFragment和标题)
 */
public class TabItem extends BaseBean {

    /**
     * Stored by reference, so getBaseFragment hands back the same fragment instance.
     */
    private BaseFragment baseFragment;
    private String title;

    public TabItem() {
        super();
    }

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
