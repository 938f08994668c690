package com.alnolin.commonbase.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectFragment;

/**
 * Base of the app's fragments. The content is the layout of getLayoutId(), or, when that is 0, the view
 * of createContentView(). Once it exists, initViews() (by default initView()) and initData() (by
 * default loadData()) run. viewHelper and viewHolder are the same helper over the content view.
 */
public abstract class BaseFragment extends ProjectFragment {

    /** Public: helpers outside the fragment's package use it (e.g. ShopFragment's GoBackRunnable). */
    public CommonViewHolder viewHelper;
    protected CommonViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            rootView = createContentView();
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        viewHelper = CommonViewHolder.fromView(getContext(), rootView);
        viewHolder = viewHelper;
        return rootView;
    }

    protected View createContentView() {
        return null;
    }

    @Override
    protected void initViews() {
        initView();
    }

    protected void initView() {
    }

    @Override
    protected void initData() {
        loadData();
    }

    protected void loadData() {
    }
}
