package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.MineScreens.find;
import static com.alnolin.mine.ui.activity.MineScreens.nextStarted;
import static com.alnolin.mine.ui.activity.MineScreens.shows;
import static com.alnolin.mine.ui.activity.MineScreens.signIn;
import static com.alnolin.mine.ui.activity.MineScreens.started;
import static com.alnolin.mine.ui.activity.MineScreens.tap;
import static com.alnolin.mine.ui.activity.MineScreens.text;
import static com.alnolin.mine.ui.activity.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.Map;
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

/** The wallet: balance, points and calorie exchange, binding WeChat, withdraw, recharge, coupons, log. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** The wallet as the stand-in has it now. */
    private static Map<?, ?> wallet() throws InterruptedException {
        AtomicReference<ResponseData> answer = new AtomicReference<>();
        ApiClient.getInstance().fetchWalletInfo("walletInfo", answer::set);
        Backend.await(() -> answer.get() != null);
        return answer.get().getResultMap();
    }

    private static HashMap<String, Object> walletExtra() {
        HashMap<String, Object> wallet = new HashMap<>();
        wallet.put("wallet", "12800");
        wallet.put("credits", "260");
        wallet.put("unconvertd_calorie", "450");
        wallet.put("bindwechat", "0");
        return wallet;
    }

    /** Opens the exchange dialog of the points screen with this button. */
    private static EditText openExchange(MyIntegralActivity points, int button) {
        points.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (EditText) dialog.findViewById(R.id.inputEt);
    }

    @Test
    public void theWalletShowsBalancePointsAndCaloriesAndLeadsOn() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Backend.await(() -> "128.0".equals(text(wallet, R.id.walletTv)));
        assertEquals("260", text(wallet, R.id.integralTv));
        assertEquals("450", text(wallet, R.id.kcalTv));

        wallet.findViewById(R.id.integralLayout).performClick();
        Intent points = nextStarted(wallet);
        assertEquals(MyIntegralActivity.class.getName(), started(points));
        assertEquals("260", JsonMapUtils.getString((Map<?, ?>) points.getSerializableExtra("intent_bean"), "credits"));
        // Not bound to WeChat yet: withdrawing starts with the binding.
        wallet.findViewById(R.id.withdrawTv).performClick();
        assertEquals(WithdrawBandActivity.class.getName(), started(nextStarted(wallet)));
        wallet.findViewById(R.id.payTv).performClick();
        assertEquals(WalletRechargeActivity.class.getName(), started(nextStarted(wallet)));
        wallet.findViewById(R.id.couponsTv).performClick();
        assertEquals(DiscountsActivity.class.getName(), started(nextStarted(wallet)));
        wallet.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals(WalletDetailActivity.class.getName(), started(nextStarted(wallet)));
    }

    @Test
    public void balanceIsExchangedForPointsAndTheWalletFollows() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent().putExtra("intent_bean", walletExtra())).setup().get();
        Backend.await(() -> shows(points, "完成训练"));
        assertEquals("260", text(points, R.id.walletTv));

        EditText amount = openExchange(points, R.id.payTv);
        amount.setText("10");
        TextView forecast = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.predictTv);
        Backend.await(() -> "可获得 200 积分".equals(forecast.getText().toString()));
        tap("Exchange");
        // Done: a notice tells the points gained.
        Backend.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "200") != null);
        tap(points.getString(R.string.Confirm));

        assertEquals("460", text(points, R.id.walletTv));
        Backend.await(() -> shows(points, "+ 200"));
        Map<?, ?> now = wallet();
        assertEquals("11800", JsonMapUtils.getString(now, "wallet"));
        assertEquals("460", JsonMapUtils.getString(now, "credits"));
        // The wallet screen hears of the exchange and shows the new balance; its history the 10 yuan spent.
        Backend.await(() -> "118.0".equals(text(wallet, R.id.walletTv)));
        WalletDetailActivity history = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        Backend.await(() -> shows(history, "- 10.00"));
    }

    @Test
    public void caloriesAreExchangedForPoints() throws Exception {
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent().putExtra("intent_bean", walletExtra())).setup().get();
        openExchange(points, R.id.kcalTv).setText("300");
        tap("Exchange");
        Backend.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30") != null);
        tap(points.getString(R.string.Confirm));

        assertEquals("290", text(points, R.id.walletTv));
        assertEquals("150", JsonMapUtils.getString(wallet(), "unconvertd_calorie"));
    }

    @Test
    public void aSecondTapWhileAnExchangeIsUnderwaySpendsNothingMore() throws Exception {
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent().putExtra("intent_bean", walletExtra())).setup().get();
        openExchange(points, R.id.kcalTv).setText("200");
        tap("Exchange");
        tap("Exchange");
        Backend.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20") != null);
        tap(points.getString(R.string.Confirm));

        assertEquals("280", text(points, R.id.walletTv));
        assertEquals("250", JsonMapUtils.getString(wallet(), "unconvertd_calorie"));
    }

    @Test
    public void anExchangeOfMoreThanThereIsIsRefused() throws Exception {
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent().putExtra("intent_bean", walletExtra())).setup().get();
        EditText amount = openExchange(points, R.id.payTv);
        tap("Exchange");
        assertEquals("请输入兑换金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        tap("Exchange");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("128.01");
        tap("Exchange");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.predictTv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        openExchange(points, R.id.kcalTv).setText("451");
        tap("Exchange");
        assertEquals("卡路里不足", ShadowToast.getTextOfLatestToast());
        assertEquals("12800", JsonMapUtils.getString(wallet(), "wallet"));
        assertEquals("450", JsonMapUtils.getString(wallet(), "unconvertd_calorie"));
    }

    @Test
    public void weChatIsBoundForWithdrawalWithTheCodeSentToThePhone() throws Exception {
        ShareUserInfo weChat = new ShareUserInfo();
        weChat.nickName = "微信张伟";
        weChat.token = "wx-access";
        weChat.openId = "wx-open-1";
        WithdrawBandInfoActivity info = Robolectric.buildActivity(WithdrawBandInfoActivity.class,
                new Intent().putExtra("intent_bean", weChat)).setup().get();
        assertEquals("微信张伟", text(info, R.id.nickTv));

        info.findViewById(R.id.nextTv).performClick();
        assertEquals("请输入微信认证的真实姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.nameTv, "张伟");
        info.findViewById(R.id.nextTv).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.sendTv).performClick();
        Backend.await(() -> server.issuedCode("13800000000") != null);
        type(info, R.id.verifyTv, server.issuedCode("13800000000"));
        info.findViewById(R.id.nextTv).performClick();
        Backend.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(WithdrawBindSuccActivity.class.getName(), started(nextStarted(info)));
        assertEquals("1", JsonMapUtils.getString(wallet(), "bindwechat"));
    }

    @Test
    public void aWithdrawalShowsItsResultAndTheWalletRefreshes() throws Exception {
        AtomicReference<ResponseData> bound = new AtomicReference<>();
        ApiClient.getInstance().sendPhoneCode("getPhoneCode", "13800000000", response -> { });
        Backend.await(() -> server.issuedCode("13800000000") != null);
        ApiClient.getInstance().bindWechat("wechatBind", server.issuedCode("13800000000"), "张伟", "wx-access", "wx-open-1", bound::set);
        Backend.await(() -> bound.get() != null);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Backend.await(() -> "128.0".equals(text(wallet, R.id.walletTv)));

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        Backend.await(() -> "128.00".equals(text(withdraw, R.id.walletTv)));
        type(withdraw, R.id.et_money, "200");
        withdraw.findViewById(R.id.nextTv).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money, "10");
        withdraw.findViewById(R.id.nextTv).performClick();
        Backend.await(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent result = nextStarted(withdraw);
        assertEquals(WithdrawSuccActivity.class.getName(), started(result));

        WithdrawSuccActivity done = Robolectric.buildActivity(WithdrawSuccActivity.class, result).setup().get();
        assertEquals("张伟", text(done, R.id.nickTv));
        assertEquals("10.00元", text(done, R.id.moneyTv));
        done.findViewById(R.id.nextTv).performClick();
        assertTrue(done.isFinishing());
        Backend.await(() -> "118.0".equals(text(wallet, R.id.walletTv)));
    }

    @Test
    public void aRechargeIsPaidOutsideAndItsResultShowsHowAndHowMuch() throws Exception {
        WalletRechargeActivity recharge = Robolectric.buildActivity(WalletRechargeActivity.class).setup().get();
        recharge.findViewById(R.id.nextTv).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_money, "20");
        recharge.findViewById(R.id.aliRb).performClick();
        recharge.findViewById(R.id.nextTv).performClick();
        // Alipay can't be reached here: the payment ends unpaid and no result is shown.
        Backend.await(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(recharge));

        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class,
                new Intent().putExtra("intent_int", 20f).putExtra("intent_string", 2)).setup().get();
        assertEquals("支付宝支付", text(detail, R.id.payType));
        assertEquals("¥20.0", text(detail, R.id.moneyTv));
        detail.findViewById(R.id.payTv).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void couponsAreListedAndOneIsClaimedByItsCode() throws Exception {
        DiscountsActivity coupons = Robolectric.buildActivity(DiscountsActivity.class).setup().get();
        Backend.await(() -> shows(coupons, "满50元可用"));
        assertTrue(shows(coupons, "¥5"));

        coupons.findViewById(R.id.grabTv).performClick();
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        type(coupons, R.id.codeEt, "NOSUCHCODE");
        coupons.findViewById(R.id.grabTv).performClick();
        Backend.await(() -> "No such coupon code".equals(ShadowToast.getTextOfLatestToast()));

        type(coupons, R.id.codeEt, "WELCOME10");
        coupons.findViewById(R.id.grabTv).performClick();
        Backend.await(() -> shows(coupons, "满100元可用"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWalletLogShowsMoneyInAndOut() throws Exception {
        WalletDetailActivity log = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        Backend.await(() -> shows(log, "充值"));
        assertTrue(shows(log, "+ 100.00"));
    }
}
