/*
 * Entry screen for a live session: it keeps the live id from the intent and opens
 * `StartLiveActivity` in mode 1 or 2, depending on which option is tapped.
 */
package com.alnolin.live.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;

public class ChangeLiveActivity extends BaseActivity {

    private CommonNavBar navBar;

    private String liveId;

    @Override
    protected void initData() {
        liveId = getIntent().getStringExtra("intent_string");
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("在线直播入口");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        // No nav bar click handler is set.
        navBar.setOnNavBarClick(null);

    }

    @Override
    public void onClick(View v) {
        // `nowLiveTv` passes mode 1 and `foreshowLiveTv` passes mode 2, each together with the
        // same live id.
        if (v.getId() == R.id.nowLiveTv) {
            startActivity(new Intent(this, StartLiveActivity.class).putExtra("intent_int", 1)
                    .putExtra("intent_string", liveId));
        } else if (v.getId() == R.id.foreshowLiveTv) {
            startActivity(new Intent(this, StartLiveActivity.class).putExtra("intent_int", 2)
                    .putExtra("intent_string", liveId));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_change_live;
    }
}
