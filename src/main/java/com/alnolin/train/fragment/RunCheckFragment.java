package com.alnolin.train.fragment;

import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.dialog.DialogActionListener;

/**
 * How to train on the machine: with the panel's figures (also back) or along a video of the
 * machine's video list.
 */
public class RunCheckFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RunCheckFragment.class.getName();
    private DialogActionListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_check;
    }

    @Override
    protected void initView() {
        viewHelper.setOnClickListener(R.id.back, this);
        viewHelper.setOnClickListener(R.id.dataTv, this);
        viewHelper.setOnClickListener(R.id.videoTv, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.videoTv) {
            listener.onNavigate(TAG, RealVideoCheckFragment.TAG, null);
        } else {
            listener.setRefreshable(true);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
