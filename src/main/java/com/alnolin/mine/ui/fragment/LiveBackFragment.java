package com.alnolin.mine.ui.fragment;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.universallist.view.UniversalRVWithPullToRefresh;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.MyLiveAdapter;
import com.ralrolor.projectframe.base.model.ResponseData;

/**
 * Replays of my finished lives (broadcast status 3). A tap plays the recording; delete removes it
 * on the server.
 */
public class LiveBackFragment extends BaseFragment {

    /** The broadcast status of a finished live with a recording. */
    static final int STATUS_PLAYBACK = 3;

    private UniversalRVWithPullToRefresh listView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_live;
    }

    @Override
    protected void initView() {
        listView = viewHelper.findView(R.id.Common_LV);
    }

    @Override
    protected void loadData() {
        listView.bind(LiveForeshowFragment.myLives(LiveBackFragment.class.getName(), STATUS_PLAYBACK),
                new MyLiveAdapter(getActivity(), true));
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        if ("updata_del_live".equals(responseData.getTaskId()) && listView != null) {
            loadData();
        }
    }
}
