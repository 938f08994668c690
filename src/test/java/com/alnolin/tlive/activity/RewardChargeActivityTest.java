package com.alnolin.tlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.Screens;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Buying points and the reward log. */
@RunWith(RobolectricTestRunner.class)
public class RewardChargeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000000");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    private static void charge(RewardChargeActivity activity, String points) {
        ((TextView) activity.findViewById(R.id.et_input)).setText(points);
        activity.findViewById(R.id.tv_charge).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nothingOrLessThanTwentyPointsIsRefused() {
        RewardChargeActivity activity = Robolectric.buildActivity(RewardChargeActivity.class).setup().get();
        charge(activity, "");
        assertEquals("请选择或输入充值积分!", ShadowToast.getTextOfLatestToast());
        charge(activity, "10");
        assertEquals("最小充值积分为20积分!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPresetPackIsPricedAtTwentyPointsAYuanAndPaidByWeChatEndsUnpaid() throws Exception {
        RewardChargeActivity activity = Robolectric.buildActivity(RewardChargeActivity.class).setup().get();
        RecyclerView packs = (RecyclerView) activity.findViewById(R.id.Common_LV);
        Screens.layout(activity);
        packs.getChildAt(0).performClick();
        assertEquals("100", ((TextView) activity.findViewById(R.id.et_input)).getText().toString());

        activity.findViewById(R.id.tv_charge).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("5.0", ((TextView) pay.findViewById(R.id.gvMoney)).getText().toString());
        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatLayout).performClick();
        pay.findViewById(R.id.rewardTv).performClick();

        Backend.await(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast())
                || "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pointsPaidFromTheBalanceAreCharged() throws Exception {
        RewardChargeActivity activity = Robolectric.buildActivity(RewardChargeActivity.class).setup().get();
        charge(activity, "40");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) pay.findViewById(R.id.gvMoney)).getText().toString());
        pay.findViewById(R.id.rewardTv).performClick();

        Backend.await(() -> ShadowDialog.getLatestDialog().isShowing() && Screens.findText(
                Screens.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "充值成功!") != null);
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRewardLogListsWhoRewardedTheUser() throws Exception {
        RewardLogActivity log = Robolectric.buildActivity(RewardLogActivity.class,
                new Intent().putExtra("user_id", "1")).setup().get();
        Backend.await(() -> Screens.shows(log, "陈静"));
    }
}
