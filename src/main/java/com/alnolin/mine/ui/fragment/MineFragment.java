package com.alnolin.mine.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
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
        // Messages: the conversation list.
        viewHelper.setOnClickListener(R.id.messageTv, this);
        viewHelper.setOnClickListener(R.id.walletTv, this);
        viewHelper.setOnClickListener(R.id.rankingTv, this);
        viewHelper.setOnClickListener(R.id.radarTv, this);
        viewHelper.setOnClickListener(R.id.liveTv, this);
        // The pet, the challenges and the team-run rooms of the training screens.
        viewHelper.setOnClickListener(R.id.petTv, v -> open("com.alnolin.train.activity.PetActivity"));
        viewHelper.setOnClickListener(R.id.challengeTv, v -> open("com.alnolin.train.activity.ChallengeListActivity"));
        viewHelper.setOnClickListener(R.id.teamRoomTv, v -> open("com.alnolin.train.activity.TeamRoomActivity"));
        // Coach entries: the coach centre (or, for others, the coach page) and the application.
        viewHelper.setOnClickListener(R.id.coachTv, this);
        viewHelper.setOnClickListener(R.id.applyCoachTv, this);
        viewHelper.setVisible(R.id.applyCoachTv, !isCoach());
        // Sales back-office: only for club staff.
        viewHelper.setOnClickListener(R.id.depositTv, this);
        viewHelper.setVisible(R.id.depositTv, isClubStaff());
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
        } else if (id == R.id.messageTv) {
            open("com.alnolin.mine.ui.activity.MessageActivity");
        } else if (id == R.id.walletTv) {
            open("com.alnolin.mine.ui.activity.MyWalletActivity");
        } else if (id == R.id.rankingTv) {
            open("com.alnolin.mine.ui.activity.RankingListActivity");
        } else if (id == R.id.radarTv) {
            open("com.alnolin.mine.ui.activity.RadarActivity");
        } else if (id == R.id.liveTv) {
            open("com.alnolin.mine.ui.activity.MyLiveActivity");
        } else if (id == R.id.coachTv) {
            open(isCoach() ? "com.alnolin.mine.ui.activity.coach.CoachDetailActivity"
                    : "com.alnolin.mine.ui.activity.coach.CoachActivity");
        } else if (id == R.id.applyCoachTv) {
            open("com.alnolin.mine.ui.activity.coach.BecomeCoachActivity");
        } else if (id == R.id.depositTv) {
            open("com.alnolin.mine.ui.activity.deposit.DepositHomepageActivity");
        }
    }

    /**
     * A coach's profile (istrainer "1", as stored at sign-in) opens the coach centre.
     */
    private boolean isCoach() {
        return "1".equals(AuthManager.getInstance().getCacheValue("istrainer"));
    }

    /**
     * Club staff: the profile stored at sign-in names the club venue the user works at
     * (club_venue_id); members' profiles have none.
     */
    private boolean isClubStaff() {
        return !TextUtils.isEmpty(AuthManager.getInstance().getCacheValue("club_venue_id"));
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
