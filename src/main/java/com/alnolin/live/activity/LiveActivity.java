/*
 * Hosts a single LiveFragment inside R.id.contentView under a nav bar titled for all videos. All
 * loading and display happen in the fragment; the activity only adds or reuses it in one
 * transaction during initData.
 */
package com.alnolin.live.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.alnolin.live.fragment.LiveFragment;

public class LiveActivity extends BaseActivity {


    protected CommonNavBar navBar;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LiveFragment liveFragment;

    @Override
    protected int setContentById() {
        return R.layout.activity_live;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("全部视频");
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // A new LiveFragment is created unless one was restored under the tag. It is passed with
        // LiveFragment.TAG.
        liveFragment = (LiveFragment) fragmentManager.findFragmentByTag(LiveFragment.TAG);
        // After recreation the restored fragment is reused; adding a new one would place a second
        // copy in the same container.
        if (liveFragment == null) {
            liveFragment = new LiveFragment();
            fragmentTransaction.add(R.id.contentView, liveFragment, LiveFragment.TAG);
        }
        // show is applied to both a new and a reused fragment, so a fragment restored in a hidden
        // state becomes visible again.
        fragmentTransaction.show(liveFragment);

        // The transaction is committed once, after either the add or the reuse, so both paths
        // share the show step.
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {

    }

}
