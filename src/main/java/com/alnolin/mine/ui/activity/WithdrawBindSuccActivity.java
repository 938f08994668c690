/*
 * A confirmation screen shown after a successful bind. It keeps the result map received under
 * "intent_bean" and, when next is tapped, passes that same map under the same key to the withdraw
 * screen, then closes.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;

import java.util.HashMap;

public class WithdrawBindSuccActivity extends BaseActivity {

    private CommonNavBar navBar;
    private HashMap<String, Object> resultMap;

    @Override
    protected int setContentById() {
        return R.layout.activity_withdraw_bind_succ;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("微信绑定");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
        // An unchecked cast: the extra is expected to be the HashMap put there by the info-entry
        // screen.
        resultMap = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextTv) {
            startActivity(new Intent(this, WithdrawActivity.class).putExtra("intent_bean", resultMap));
            finish();
        }
    }
}
