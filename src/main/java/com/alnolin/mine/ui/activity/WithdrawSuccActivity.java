/*
 * Shows the result of a withdrawal from a map passed under "intent_bean", using its icon_url,
 * nickname and money entries. Leaving through the nav bar's first left button or through the next
 * button broadcasts a response named "updata_my_wallet" through BaseContext.instance2 and then
 * closes the screen.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

import com.ralrolor.projectframe.util.IntentTextHelper;

public class WithdrawSuccActivity extends BaseActivity {

    private CommonNavBar navBar;
    private HashMap<String, Object> withdrawInfo;

    @Override
    protected int setContentById() {
        return R.layout.activity_withdraw_succ;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("提现详情");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        // Other nav bar positions are ignored, so only the left-first button broadcasts and
        // closes.
        navBar.setOnNavBarClick((position)->{
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST){
                ResponseData data = IntentTextHelper.createResponse("updata_my_wallet");
                BaseContext.instance2.broadcast(data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        withdrawInfo = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(withdrawInfo, "icon_url"), (ImageView) viewUtils.getView(R.id.headIcon));
        viewUtils.setText(R.id.nickTv, JsonMapUtils.getString(withdrawInfo, "nickname"));
        // The amount is shown as the map's money value followed by the yuan unit.
        viewUtils.setText(R.id.moneyTv, JsonMapUtils.getString(withdrawInfo, "money")+"元");
    }

    @Override
    public void onClick(View v) {
        // Does the same broadcast and close as the nav bar's left button, so both exits act alike.
        if (v.getId() == R.id.nextTv) {
            ResponseData data = IntentTextHelper.createResponse("updata_my_wallet");
            BaseContext.instance2.broadcast(data);
            finish();
        }
    }
}
