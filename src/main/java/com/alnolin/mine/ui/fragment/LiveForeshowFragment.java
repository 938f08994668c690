package com.alnolin.mine.ui.fragment;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.UniversalRVWithPullToRefresh;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.MyLiveAdapter;
import com.ralrolor.projectframe.base.model.ResponseData;

/**
 * My lives that are announced but not started yet (broadcast status 2). A tap opens the start-live
 * screen with the live; delete cancels it on the server.
 */
public class LiveForeshowFragment extends BaseFragment {

    /** The broadcast status of an announced live. */
    static final int STATUS_FORESHOW = 2;
    /** The list of the signed-in user's own lives; broadcast_status picks the kind. */
    static final String MY_LIVES_URL = "https://api.service.example/service/broadcast/myBroadcasts";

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
        listView.bind(myLives(LiveForeshowFragment.class.getName(), STATUS_FORESHOW),
                new MyLiveAdapter(getActivity(), false));
    }

    /**
     * Page by page under "page", the rows read from "broadcastList".
     */
    static ListRequest myLives(String serviceName, int status) {
        ListRequest request = new ListRequest();
        request.setServiceName(serviceName);
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("broadcastList");
        request.setParams(ApiClient.getInstance().buildBroadcastQuery(status));
        request.setMethodName(MY_LIVES_URL);
        request.setCacheOnly(false);
        return request;
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        // A live ended or removed elsewhere: show the list as the server has it now.
        if ("updata_del_live".equals(responseData.getTaskId()) && listView != null) {
            loadData();
        }
    }
}
