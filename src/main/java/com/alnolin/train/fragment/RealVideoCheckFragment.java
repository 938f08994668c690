/*
 * Lists videos for the current machine in a horizontal RecyclerView and hands navigation to a
 * DialogActionListener. onAttach stores the host as a RunBaseActivity, initData reads the saved
 * machine id and type from PreferenceStore and requests the video list, and the response callback
 * builds a VideoAdapter with this fragment as its click handler. Tapping a video passes it in a
 * Bundle to RealVideoFragment through the listener, and the back button navigates to
 * RunCheckFragment. Without a listener both navigations are skipped.
 */
package com.alnolin.train.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.adapter.VideoAdapter;
import com.alnolin.train.activity.RowingActivity;
import com.alnolin.train.activity.RowingActivity2;
import com.alnolin.train.activity.RunBaseActivity;
import com.alnolin.train.activity.RunBikeActivity;
import com.alnolin.train.dialog.DialogActionListener;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RealVideoCheckFragment extends BaseFragment implements View.OnClickListener, VideoAdapter.OnItemClickListener {

    public static final String TAG = RealVideoCheckFragment.class.getName();
    private RunBaseActivity activity;
    private RecyclerView videoList;
    private DialogActionListener listener;


    private ArrayList<HashMap<String, String>> videos;

    @Override
    protected void initData() {
        // Uses the activity stored in onAttach, so attachment must come first.
        String macId = PreferenceStore.getInstance(activity).getString("MACHINE_macId");
        String macType = PreferenceStore.getInstance(activity).getString("MACHINE_macType");
        ApiClient.getInstance().fetchEquVideos(
                "getVideos",
                macId,
                macType,
                0,
                response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                    // On success the fetched list replaces the videos field and a fresh adapter is
                    // set on the videoList from initView; any other result code is shown as a
                    // toast and the list is left as it was.
                    if (resultCode == ResultCode.SUCCESS) {
                        videos = JsonMapUtils.getList(response.getResultMap(), "videos");
                        final VideoAdapter recommendAdapter = new VideoAdapter(getContext(), videos);
                        recommendAdapter.setOnItemClickListener(this);
                        videoList.setAdapter(recommendAdapter);
                    } else {
                        ToastUtils.showException(resultCode);
                    }
                }));


    }

    @Override
    protected void initView() {
        videoList = viewHelper.getView(R.id.recycle_map);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 0 is LinearLayoutManager.HORIZONTAL, so items scroll sideways.
        linearLayoutManager.setOrientation(0);
        videoList.setLayoutManager(linearLayoutManager);
        viewHelper.setOnClickListener(R.id.back, this);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_room_map;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("Debug-E", TAG + "----" + "onAttach");
        // A host that is not a RunBaseActivity throws ClassCastException here.
        activity = (RunBaseActivity) context;

        // These class checks only log; behaviour is the same for every host.
        if (activity.getClass().equals(RunBikeActivity.class)) {
            Log.e("Debug-E", "getClass  true: " + activity.getClass());
        } else if (activity.getClass().equals(RowingActivity.class) || activity.getClass().equals(RowingActivity2.class)) {
            Log.e("Debug-E", "getClass  false: " + activity.getClass());
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (listener != null) listener.onNavigate(TAG, RunCheckFragment.TAG, null);
        }
    }


    @Override
    public void onItemClick(HashMap<String, String> videoData) {
        Bundle bundle = new Bundle();
        // The video map goes under the key data; HashMap is Serializable, so putSerializable
        // accepts it.
        bundle.putSerializable("data", videoData);
        if (listener != null) listener.onNavigate(TAG, RealVideoFragment.TAG, bundle);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
