/*
 * Shows a paged list of the user's follows or fans from the train API and tracks which users are
 * selected. initData reads the list type and any preselected users from the arguments, builds a
 * TrainFriendAdapter over the same users list, configures a ListRequest and binds both to the
 * recycler view. initData uses the view found in initView, so initView must run first. The adapter
 * reports selection changes back through onUsersSelected, and getUsers exposes the latest
 * selection to the owner.
 */
package com.alnolin.train.fragment;

import android.util.Log;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.UniversalRecycleView;
import com.alnolin.train.R;
import com.alnolin.train.adapter.TrainFriendAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 添加好友
 */
public class AddTrainFriendFragment extends BaseFragment implements TrainFriendAdapter.OnUsersSelectedListener{

    public static final String TAG = AddTrainFriendFragment.class.getName();

    private TrainFriendAdapter adapter;
    private ListRequest listConfig;

    /**列表新容器 */
    protected UniversalRecycleView recyclerView;

    /** 列表类型*/
    private int listType;

    private ArrayList<Map<String,Object>> users = new ArrayList<>();

    @Override
    public void onUsersSelected(ArrayList<Map<String,Object>> list) {
        // The field now points at the list the adapter reported, so getUsers returns that list
        // rather than the one the adapter was built with.
        users = list;
        Log.d("Debug-D",new StringBuilder("selectUser:").append(users.size()).toString());
    }

    @Override
    protected void initData() {
        if (getArguments()!=null){
            listType = getArguments().getInt("intent_int");
            // Preselected users are appended before the adapter is created, so the adapter starts
            // with them.
            users.addAll((ArrayList<Map<String,Object>>)getArguments().getSerializable("intent_bean"));
        }
        adapter = new TrainFriendAdapter(getActivity(),users);
        adapter.setOnUsersSelectedListener(this);

        listConfig = new ListRequest();
        listConfig.setServiceName(TAG);
        listConfig.setShowFootView(true);
        listConfig.setPageKey("page");
        // listType 1 selects the "folows" result key and endpoint; any other value, including 0
        // when no arguments were given, selects "fans".
        listConfig.setResultKeys(new CharSequence[]{listType ==1? "folows":"fans"});
        listConfig.setParams(ApiClient.getInstance().buildUserQuery("",10));
        listConfig.setMethodName(listType ==1?"https://api.trainapp.example/trainapp/group/getFolows" : "https://api.trainapp.example/trainapp/group/getFans");

        // Pull-to-refresh is off; further pages still load through the "page" key with the footer
        // shown.
        listConfig.setPullToRefresh(false);

        recyclerView.bind(listConfig, adapter);
    }

    @Override
    protected void initView() {
        recyclerView = (UniversalRecycleView) viewHelper.findView(R.id.Common_LV);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_train_friend;
    }

    public ArrayList<Map<String, Object>> getUsers() {
        return users;
    }
}
