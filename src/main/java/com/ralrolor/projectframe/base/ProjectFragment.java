package com.ralrolor.projectframe.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.broadcast.Receiver;

/**
 * Fragment基类
 * onCreateView inflates getLayoutId() into rootView; once the view is created initViews() and
 * initData() run. While it lives the fragment gets the app's broadcasts in onDateReceiver.
 */
public abstract class ProjectFragment extends Fragment implements Receiver.DataListener {

    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectContext.instance.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProjectContext.instance.removeListener(this);
    }

    /**
     * Layout resource of the fragment.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Data sent with ProjectContext.broadcast. Overrides check the task id.
     */
    @Override
    public void onDateReceiver(ResponseData responseData) {
    }
}
