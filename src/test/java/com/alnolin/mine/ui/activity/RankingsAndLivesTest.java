package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.MineScreens.nextStarted;
import static com.alnolin.mine.ui.activity.MineScreens.shows;
import static com.alnolin.mine.ui.activity.MineScreens.signIn;
import static com.alnolin.mine.ui.activity.MineScreens.started;
import static com.alnolin.mine.ui.activity.MineScreens.tap;
import static com.alnolin.mine.ui.activity.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.live.activity.CourseActivity;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.fragment.RankingFragment;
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
import org.robolectric.android.controller.ActivityController;

/** Calorie ranking, radar, my lives, my published activity, a system message, a user's homepage. */
@RunWith(RobolectricTestRunner.class)
public class RankingsAndLivesTest {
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

    private static View ranking(RankingListActivity screen, int period) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankingFragment && f.getArguments().getInt("intent_int") == period) {
                return f.getView();
            }
        }
        throw new AssertionError("no ranking for " + period);
    }

    private static String pageText(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCalorieRankingShowsTheTopThreeAndTheRestPerPeriod() throws Exception {
        RankingListActivity screen = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        Backend.await(() -> shows(screen, "王强") && "王强".equals(pageText(ranking(screen, 1), R.id.nameTv1)));
        View day = ranking(screen, 1);
        assertEquals("860", pageText(day, R.id.kcalTv1));
        assertEquals("李娜", pageText(day, R.id.nameTv3));
        ListView rest = (ListView) day.findViewById(R.id.listView);
        assertEquals(2, rest.getAdapter().getCount() - rest.getHeaderViewsCount());
        Backend.await(() -> "李娜".equals(pageText(ranking(screen, 2), R.id.nameTv1)));
        Backend.await(() -> "16800".equals(pageText(ranking(screen, 3), R.id.kcalTv1)));

        screen.findViewById(R.id.title_week).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue(((RadioButton) screen.findViewById(R.id.title_mouth)).isChecked());

        // Fourth place is not a coach: the avatar opens the user's homepage.
        Backend.await(() -> shows(screen, "陈静"));
        rest.getAdapter().getView(rest.getHeaderViewsCount(), null, rest).findViewById(R.id.headIcon).performClick();
        Intent home = nextStarted(screen);
        assertEquals(HomepageActivity.class.getName(), started(home));
        assertEquals("5", home.getStringExtra("intent_string"));
    }

    @Test
    public void theRadarListsPartnersPosts() throws Exception {
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class).setup().get();
        Backend.await(() -> shows(radar, "在附近跑步"));
        assertTrue(shows(radar, "陈静"));
    }

    @Test
    public void myLivesShowPreviewsAndReplaysAndAPreviewIsDeleted() throws Exception {
        MyLiveActivity lives = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        Backend.await(() -> shows(lives, "周末燃脂预告"));
        assertTrue(shows(lives, "2030-06-01 19:00:00"));
        ((ViewPager) lives.findViewById(R.id.CommonTab_VP)).setCurrentItem(1);
        Backend.await(() -> shows(lives, "燃脂单车回放"));
        ((ViewPager) lives.findViewById(R.id.CommonTab_VP)).setCurrentItem(0);

        shows(lives, "周末燃脂预告");
        MineScreens.find(lives.getWindow().getDecorView(), "Delete").performClick();
        tap("删除");
        Backend.await(() -> !shows(lives, "周末燃脂预告"));
        AtomicReference<ResponseData> mine = new AtomicReference<>();
        ApiClient.getInstance().request("myBroadcasts", "https://api.service.example/service/broadcast/myBroadcasts",
                ApiClient.getInstance().buildBroadcastQuery(2), mine::set);
        Backend.await(() -> mine.get() != null);
        assertTrue(JsonMapUtils.getList(mine.get().getResultMap(), "broadcastList").isEmpty());
    }

    /** Taps the row of the screen's list that shows this text, once it shows, and gives what it starts. */
    private static Intent tapRow(Activity screen, String label) throws Exception {
        Backend.await(() -> shows(screen, label));
        View row = MineScreens.find(screen.getWindow().getDecorView(), label);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return nextStarted(screen);
    }

    @Test
    public void myPublishedActivityShowsItsStateAndIsCancelledWhileUnderReview() throws Exception {
        // my own activity's row in the activity list opens its own page
        CourseActivity list = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ActivityController<MyActivityDetailActivity> controller = Robolectric.buildActivity(MyActivityDetailActivity.class,
                tapRow(list, "周末骑行")).setup();
        MyActivityDetailActivity detail = controller.get();
        Backend.await(() -> "周末骑行".equals(text(detail, R.id.titleTv)));
        assertEquals("活动审核中", text(detail, R.id.stateTv));
        assertEquals("免费", text(detail, R.id.courseTv));
        assertEquals("东湖绿道", text(detail, R.id.distanceTv));
        assertTrue(detail.findViewById(R.id.cancleTv).isShown());

        detail.findViewById(R.id.cancleTv).performClick();
        Backend.await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        AtomicReference<ResponseData> now = new AtomicReference<>();
        ApiClient.getInstance().fetchActivityDetail("activityDetail", "4", now::set);
        Backend.await(() -> now.get() != null);
        assertEquals("0", JsonMapUtils.getString(now.get().getResultMap(), "status"));
    }

    @Test
    public void aSystemMessageShowsItsTitleAndContent() throws Exception {
        // from its row among the notices on the messages screen
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        NotificationDetailActivity message = Robolectric.buildActivity(NotificationDetailActivity.class,
                tapRow(messages, "系统通知")).setup().get();
        Backend.await(() -> shows(message, "系统通知"));
        WebView page = (WebView) message.findViewById(R.id.Browser_WV);
        assertEquals("<p>欢迎使用！</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aUsersHomepageShowsTheProfileBadgesAndPosts() throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent().putExtra("intent_string", "2")).setup().get();
        Backend.await(() -> shows(home, "今天的晨练分享：拜日式十二组。"));
        Backend.await(() -> "80".equals(text(home, R.id.sportTimeTv)));
        assertTrue(shows(home, "李娜"));
        Backend.await(() -> home.findViewById(R.id.badgeLayout).isShown());
        assertEquals(1, ((GridView) home.findViewById(R.id.badgeGv)).getAdapter().getCount());
    }
}
