package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.pickInPopup;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sales dashboard and the date range it checks. */
@RunWith(RobolectricTestRunner.class)
public class DepositHomepageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void whatTheBackOfficeAddsCountsOnTheDashboard() throws Exception {
        DepositTesting.signIn("13800000000");
        // The dashboard covers the last year; the data's records are older. Added today: a club
        // user, a year card of 2980 yuan, a private-training course of 3000 yuan and a card deposit.
        AtomicInteger added = new AtomicInteger();
        ApiClient.getInstance().fetchAddClubUser("addClubuser", "1", "13900000001", "赵敏", 2, "", 0, 0, "", "",
                null, null, null, null, response -> added.incrementAndGet());
        ApiClient.getInstance().addClubMember("addClubMember", "1", "3", "298000", "1", null, null, null, null,
                response -> added.incrementAndGet());
        ApiClient.getInstance().addPrivatetrainMember("addPrivatetrainMember", "2", "1", "1", "300000", "1", null, null,
                null, null, null, null, response -> added.incrementAndGet());
        ApiClient.getInstance().addClubDeposit("addClubDeposit", "1", "1", "1",
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), "2030-04-10", null, null, response -> added.incrementAndGet());
        Backend.await(() -> added.get() == 4);
        DepositHomepageActivity dashboard = Robolectric.buildActivity(DepositHomepageActivity.class).setup().get();
        // The card and course revenues; the card deposit of 500 yuan and no training deposit, whatever
        // order the answers come in.
        Backend.await(() -> "2980.00".equals(text(dashboard, R.id.tv_01)) && "3000.00".equals(text(dashboard, R.id.tv_03)));
        Backend.await(() -> "500.00".equals(text(dashboard, R.id.tv_02)) && "0.00".equals(text(dashboard, R.id.tv_04)));
        assertEquals("健身中心 南山店  ", text(dashboard, R.id.NavBar_Title));
        BarChart bars = (BarChart) dashboard.findViewById(R.id.BarChart);
        Backend.await(() -> bars.getData() != null);
        assertEquals(1, ((BarData) bars.getData()).getDataSetByIndex(0).getEntryCount());
        assertNotNull(((PieChart) dashboard.findViewById(R.id.PieChart1)).getData());
        assertNotNull(((PieChart) dashboard.findViewById(R.id.PieChart2)).getData());

        dashboard.findViewById(R.id.rl_01).performClick();
        Intent list = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DepositUserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("club_id"));
    }

    @Test
    public void aStartDateAfterTheEndDateIsRefused() throws Exception {
        DepositTesting.signIn("13800000000");
        DepositHomepageActivity dashboard = Robolectric.buildActivity(DepositHomepageActivity.class).setup().get();
        // the dates answer once the club list is in
        Backend.await(() -> "0.00".equals(text(dashboard, R.id.tv_01)) && !text(dashboard, R.id.NavBar_Title).trim().isEmpty());
        String start = text(dashboard, R.id.tv_calendar1);

        // The end date is today, so the first day of next month is too late for a start.
        dashboard.findViewById(R.id.tv_calendar1).performClick();
        pickInPopup(">");
        pickInPopup("1");
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(dashboard, R.id.tv_calendar1));
    }

    @Test
    public void theStatusChartNamesTheClubUserStatuses() {
        DepositStatusFormatter formatter = new DepositStatusFormatter(null);
        assertEquals("新注册", formatter.getFormattedValue(0f));
        assertEquals("已跟进", formatter.getFormattedValue(1f));
        assertEquals("已办卡", formatter.getFormattedValue(2f));
        assertEquals("3.0", formatter.getFormattedValue(3f));
    }
}
