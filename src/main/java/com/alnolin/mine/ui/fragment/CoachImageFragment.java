/*
 * Grid screen of coach images. initViews builds a three-column GridView with its adapter, and
 * initData requests the trainings list and appends the "trains" items to that adapter.
 */
package com.alnolin.mine.ui.fragment;

import android.widget.GridView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.CoachImageAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;

public class CoachImageFragment extends BaseFragment {
    private GridView gridView;
    private CoachImageAdapter imageAdapter;

    @Override
    protected void initData() {
        ApiClient apiClient = ApiClient.getInstance();
        AuthManager.getInstance().getCacheValue("user_id");
        // The adapter is filled only when handleResponse reports SUCCESS; other result codes leave
        // the grid as it is.
        apiClient.fetchMyTrains("getCoachImages", responseData -> ApiClient.getInstance().handleResponse(responseData, resultCode -> {
            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                // addAll appends, so loading again adds the items a second time; imageAdapter must
                // already exist from initViews when this runs.
                imageAdapter.addAll(JsonMapUtils.getList(responseData.getResultMap(), "trains"));
            }
        }));
    }

    @Override
    protected void initViews() {
        gridView = (GridView) viewHolder.getView(R.id.recyclerView);
        gridView.setNumColumns(3);
        imageAdapter = new CoachImageAdapter(getActivity());
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_image;
    }
}
