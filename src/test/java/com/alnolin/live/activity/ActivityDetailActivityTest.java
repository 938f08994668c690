package com.alnolin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.R;
import com.alnolin.live.Screens;
import com.alnolin.mine.ui.activity.WalletDetailActivity;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities and courses, an activity's page and its sign-up: free ones sign up, paid
 * ones go through the payment picker and end unpaid, closed ones can't be joined; its map.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000004");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    private static ActivityDetailActivity open(String id, String title) throws Exception {
        ActivityDetailActivity activity = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra("intent_int", id).putExtra("intent_string", title)).setup().get();
        Backend.await(() -> ((TextView) activity.findViewById(R.id.numTv)).getText().length() > 0);
        return activity;
    }

    @Test
    public void theListOpensACourseOrAnActivityPage() throws Exception {
        CourseActivity list = Robolectric.buildActivity(CourseActivity.class).setup().get();
        GridView grid = ((UniversalGridView) list.findViewById(R.id.Common_LV)).getGridView();
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent first = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("intent_int"));
        assertEquals("城市夜跑", first.getStringExtra("intent_string"));

        grid.getAdapter().getView(2, null, grid).performClick();
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3", course.getStringExtra("intent_int"));
    }

    @Test
    public void aFreeActivitySignsUpAndReopens() throws Exception {
        // 刘洋 (13800000004) has signed up for activity 1 already (the signups data), so 陈静 joins.
        LiveTestUser.signIn("13800000005");
        ActivityDetailActivity activity = open("1", "城市夜跑");
        assertEquals("滨江公园", ((TextView) activity.findViewById(R.id.distanceTv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.joinTv).getVisibility());

        activity.findViewById(R.id.joinTv).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.findText(Screens.layout(done.getWindow().getDecorView()), "报名成功"));
        Screens.findText(done.getWindow().getDecorView(), activity.getString(R.string.Confirm)).performClick();

        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1", again.getStringExtra("intent_int"));

        // The list counts the sign-ups as the page does: 陈静's is the second.
        CourseActivity list = Robolectric.buildActivity(CourseActivity.class).setup().get();
        GridView grid = ((UniversalGridView) list.findViewById(R.id.Common_LV)).getGridView();
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
        assertEquals("2人已报名", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.numTv)).getText().toString());
    }

    @Test
    public void aPaidActivityReachesThePaymentPickerAndEndsUnpaid() throws Exception {
        ActivityDetailActivity activity = open("2", "周末飞盘");
        assertEquals("加入学习 ¥50.0", ((TextView) activity.findViewById(R.id.joinTv)).getText().toString());

        activity.findViewById(R.id.joinTv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("50.0", ((TextView) pay.findViewById(R.id.moneyEt)).getText().toString());
        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatLayout).performClick();
        assertEquals("微信", ((TextView) pay.findViewById(R.id.payTypeTv)).getText().toString());
        pay.findViewById(R.id.payTv).performClick();

        // The message follows the device language.
        Backend.await(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast())
                || "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }

    /** Signs up for activity 2 (50 yuan) paying from the balance. */
    private static ActivityDetailActivity payFromTheBalance() throws Exception {
        ActivityDetailActivity activity = open("2", "周末飞盘");
        activity.findViewById(R.id.joinTv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.balanceLayout).performClick();
        pay.findViewById(R.id.payTv).performClick();
        return activity;
    }

    @Test
    public void aBalancePaymentLowersTheWalletAndAShortWalletIsRefused() throws Exception {
        // 刘洋 has no balance.
        payFromTheBalance();
        Backend.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())
                || "Balance too low".equals(ShadowToast.getTextOfLatestToast()));

        // 张伟 has 128 yuan: 50 come off.
        LiveTestUser.signIn("13800000000");
        payFromTheBalance();
        Backend.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && Screens.findText(Screens.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "报名成功") != null);
        AtomicReference<ResponseData> wallet = new AtomicReference<>();
        ApiClient.getInstance().fetchWalletInfo("walletInfo", wallet::set);
        Backend.await(() -> wallet.get() != null);
        assertEquals("7800", JsonMapUtils.getString(wallet.get().getResultMap(), "wallet"));
        // The wallet history shows the payment.
        WalletDetailActivity history = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        Backend.await(() -> Screens.shows(history, "- 50.00"));
    }

    @Test
    public void aClosedActivityCannotBeJoined() throws Exception {
        ActivityDetailActivity activity = open("5", "元旦长跑");
        assertEquals(View.GONE, activity.findViewById(R.id.joinTv).getVisibility());
    }

    @Test
    public void theMapButtonShowsThePlaceOrSaysThereIsNone() throws Exception {
        ActivityDetailActivity activity = open("1", "城市夜跑");
        activity.findViewById(R.id.NavBar_RightFirst).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alnolin.mine.ui.activity.PublishMapAcitivity", map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("actType", 0));
        assertEquals(22.54, map.getDoubleExtra("latitude", 0), 1e-9);

        ActivityDetailActivity online = open("3", "七天瑜伽入门课");
        online.findViewById(R.id.NavBar_RightFirst).performClick();
        assertEquals("该活动没有标明地图位置", ShadowToast.getTextOfLatestToast());
    }
}
