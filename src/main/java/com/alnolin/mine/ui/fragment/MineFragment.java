package com.alnolin.mine.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.model.ResponseData;

/**
 * 我的: the signed-in user's name and avatar as stored at sign-in, and an entry for each of the
 * user's own screens that nothing else opens.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MineFragment.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        viewHelper.setOnClickListener(R.id.settingTv, this);
        viewHelper.setOnClickListener(R.id.walletTv, this);
        viewHelper.setOnClickListener(R.id.rankingTv, this);
        viewHelper.setOnClickListener(R.id.radarTv, this);
        viewHelper.setOnClickListener(R.id.liveTv, this);
    }

    @Override
    protected void loadData() {
        showUser();
    }

    /**
     * Name and avatar come from the keys the sign-in and the user-info refresh store.
     */
    private void showUser() {
        viewHelper.setText(R.id.nameTv, AuthManager.getInstance().getCacheValue("username"));
        ImageLoader.loadDefaultHead(getContext(), AuthManager.getInstance().getCacheValue("icon_url"),
                (ImageView) viewHelper.findView(R.id.headIcon));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity shows and hides its tabs, so coming back to this tab shows what is stored now.
        if (!hidden) {
            showUser();
        }
    }

    @Override
    public void onDateReceiver(ResponseData data) {
        if ("updata_user_info".equals(data.getTaskId())) {
            showUser();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settingTv) {
            open("com.alnolin.mine.ui.activity.SettingActivity");
        } else if (id == R.id.walletTv) {
            open("com.alnolin.mine.ui.activity.MyWalletActivity");
        } else if (id == R.id.rankingTv) {
            open("com.alnolin.mine.ui.activity.RankingListActivity");
        } else if (id == R.id.radarTv) {
            open("com.alnolin.mine.ui.activity.RadarActivity");
        } else if (id == R.id.liveTv) {
            open("com.alnolin.mine.ui.activity.MyLiveActivity");
        }
    }

    /**
     * The screens belong to the mine screens and are opened by class name.
     */
    private void open(String className) {
        Intent intent = new Intent();
        intent.setClassName(getContext(), className);
        startActivity(intent);
    }
}
