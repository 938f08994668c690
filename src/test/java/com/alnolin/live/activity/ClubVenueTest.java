package com.alnolin.live.activity;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.laidOut;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.live.R;
import com.alnolin.mine.ui.activity.deposit.DepositTesting;
import com.alnolin.stub.server.StandInServer;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The venue screens of the area tab: pick a venue, buy a membership card, pay an entry. */
@RunWith(RobolectricTestRunner.class)
public class ClubVenueTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        DepositTesting.signIn("13800000004");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private static HashMap<String, Object> venue(int id, String name) {
        HashMap<String, Object> venue = new HashMap<>();
        venue.put("club_venue_id", id);
        venue.put("venue_name", name);
        venue.put("city", "深圳市");
        venue.put("district", "南山区");
        venue.put("distance", "1.2");
        return venue;
    }

    private static Intent withVenue(Class<? extends Activity> screen) {
        return new Intent().setClassName("com.alnolin.app", screen.getName()).putExtra("intent_bean", venue(1, "健身中心 南山店"));
    }

    /** Pays with the channel of that row (WeChat, balance) in the pay dialog in front; no WeChat app is installed here. */
    private static void payWith(int channel) {
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        pay.findViewById(R.id.payTv).performClick();
    }

    @Test
    public void pickingAVenueReturnsIt() {
        ArrayList<Map<String, Object>> venues = new ArrayList<>();
        venues.add(venue(1, "健身中心 南山店"));
        venues.add(venue(2, "健身中心 福田店"));
        SelectClubActivity select = Robolectric.buildActivity(SelectClubActivity.class,
                new Intent().putExtra("intent_bean", venues)).setup().get();
        ListView list = (ListView) select.findViewById(R.id.listview);
        View second = laidOut(list.getAdapter().getView(1, null, list));
        assertEquals("深圳市南山区", ((TextView) second.findViewById(R.id.timeTv)).getText().toString());

        second.findViewById(R.id.rl_item).performClick();
        assertEquals(1003, shadowOf(select).getResultCode());
        Map<?, ?> picked = (Map<?, ?>) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals("健身中心 福田店", picked.get("venue_name"));
    }

    @Test
    public void buyingACardPlacesTheOrderAndEndsUnpaid() throws Exception {
        ClubCardActivity cards = Robolectric.buildActivity(ClubCardActivity.class, withVenue(ClubCardActivity.class)).setup().get();
        Backend.await(() -> withText(laidOut(cards.getWindow().getDecorView()), "年卡") != null);

        withText(laidOut(cards.getWindow().getDecorView()), "年卡").performClick();
        Backend.await(() -> withText(laidOut(cards.getWindow().getDecorView()), "￥2980.00元") != null);
        assertNotNull(withText(cards.getWindow().getDecorView(), "使用期限：365天"));

        withText(cards.getWindow().getDecorView(), "购买").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("购买会员卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nameTv)).getText().toString());
        assertEquals("2980.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.moneyEt)).getText().toString());
        payWith(R.id.wechatLayout);
        // The order is accepted (userPay answers SUCCESS), then the payment fails (English locale here).
        Backend.await(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cards.isFinishing());

        // The balance is paid with the userPay answer itself (success is only logged), by a user whose
        // wallet holds the price.
        Backend.stop(server);
        server = Backend.start(Backend.dataWith(data -> data.getAsJsonArray("wallets").add(JsonParser.parseString("{\"user_id\":\"4\",\"wallet\":\"298000\"}"))));
        DepositTesting.signIn("13800000004");
        withText(cards.getWindow().getDecorView(), "购买").performClick();
        ShadowLooper.idleMainLooper();
        payWith(R.id.balanceLayout);
        Backend.await(() -> ShadowLog.getLogsForTag("Debug-I").stream().anyMatch(log -> "SUCCESS".equals(log.msg)));
    }

    @Test
    public void payingAnEntryPlacesTheOrderAndEndsUnpaid() throws Exception {
        ClubPaySelfActivity entry = Robolectric.buildActivity(ClubPaySelfActivity.class, withVenue(ClubPaySelfActivity.class)).setup().get();
        ListView list = (ListView) entry.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter().getCount() == 1);
        View row = laidOut(list.getAdapter().getView(0, null, list));
        assertEquals("￥30.00元", ((TextView) row.findViewById(R.id.numberTv)).getText().toString());

        row.findViewById(R.id.buyTv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("按次付款", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nameTv)).getText().toString());
        payWith(R.id.wechatLayout);
        Backend.await(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // Unpaid: leaving reports nothing back to the area tab.
        entry.findViewById(R.id.NavBar_LeftFirst).performClick();
        assertNull(shadowOf(entry).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
    }

    @Test
    public void anEntryWithoutAPriceIsNotOrdered() {
        ClubPaySelfActivity entry = Robolectric.buildActivity(ClubPaySelfActivity.class, withVenue(ClubPaySelfActivity.class)).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        HashMap<String, Object> free = new HashMap<>();
        free.put("free_entrance_id", "9");
        free.put("cash_pay_price", "0");
        entry.onData(0, free);
        assertEquals("支付金额小于等于0!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
