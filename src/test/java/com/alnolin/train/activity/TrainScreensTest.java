package com.alnolin.train.activity;

import static com.alnolin.train.TrainTestSupport.texts;
import static com.alnolin.train.TrainTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.alnolin.train.TrainTestSupport;
import com.alnolin.train.fragment.TrainDataFragment;
import com.alnolin.train.fragment.TrainFragment;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Levels, recent runs, the training banner, a coach's advice, picking training friends. */
@RunWith(RobolectricTestRunner.class)
public class TrainScreensTest {
    private TrainTestSupport backend;

    @Before
    public void setUp() throws Exception {
        backend = TrainTestSupport.start();
        backend.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    @Test
    public void theLevelsAreListedWithTheCaloriesTheyTake() throws Exception {
        // from the corner of the exercise tab's data page
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainDataFragment()).commitNow();
        tab.findViewById(R.id.gradeTv).performClick();
        GradeActivity screen = Robolectric.buildActivity(GradeActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        Backend.await(() -> texts(content(screen), R.id.nameTv).size() == 2);
        assertEquals(Arrays.asList("新手", "进阶"), texts(content(screen), R.id.nameTv));
        assertEquals(Arrays.asList("0kcal", "10000kcal"), texts(content(screen), R.id.calorieTv));
    }

    @Test
    public void recentRunsShowWhoRanHowFar() throws Exception {
        RecentlyRunListActivity screen = Robolectric.buildActivity(RecentlyRunListActivity.class).setup().get();
        Backend.await(() -> texts(content(screen), R.id.nameTv).size() == 3);
        assertEquals(Arrays.asList("张伟", "刘洋", "李娜"), texts(content(screen), R.id.nameTv));
        assertEquals(Arrays.asList("户外跑步", "户外跑步", "户外步行"), texts(content(screen), R.id.typeTv));
        assertEquals("2.30km", texts(content(screen), R.id.distanceTv).get(2));
    }

    @Test
    public void theTrainingBannerShowsItsPage() throws Exception {
        // from the corner of the exercise tab's map
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainFragment()).commitNow();
        TextView banner = tab.findViewById(R.id.bannerTv);
        Backend.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("新人训练营", banner.getText().toString());
        banner.performClick();
        BannerDetailActivity screen = Robolectric.buildActivity(BannerDetailActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        WebView page = screen.findViewById(R.id.Browser_WV);
        Backend.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>新人训练营，七天入门。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aCoachsAdviceShowsWithContactOnlyWhenTheCoachIsKnown() throws Exception {
        // on the exercise tab's data page, my record with a coach's advice opens it; one without opens nothing
        AtomicBoolean reported = new AtomicBoolean();
        ApiClient.getInstance().reportSport("reportSport", "1", "1800", "300", "5000", "100", "0", "", r -> reported.set(true));
        Backend.await(reported::get);
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainDataFragment()).commitNow();
        ListView records = tab.findViewById(R.id.listView);
        Backend.await(() -> records.getAdapter().getCount() == 2);
        records.performItemClick(null, 1, 1);
        assertNull(shadowOf(tab).getNextStartedActivity());
        records.performItemClick(null, 0, 0);
        ExpertAdviceActivity advised = Robolectric.buildActivity(ExpertAdviceActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertEquals("李娜", ((TextView) advised.findViewById(R.id.coachName)).getText().toString());
        assertEquals("配速很稳，下周把距离加到五公里。", ((TextView) advised.findViewById(R.id.introduction)).getText().toString());
        advised.findViewById(R.id.contactTv).performClick();
        Intent chat = shadowOf(advised).getNextStartedActivity();
        assertEquals("com.alnolin.tlive.activity.ChatLiveActivity", chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("identify"));

        HashMap<String, Object> advice = new HashMap<>();
        advice.put("expert_name", "李娜");
        advice.put("expert_desc", "下周把配速放慢一些。");
        advice.put("record_time", "2024-05-02 18:30:00");
        advice.put("sport_id", "1");
        ExpertAdviceActivity anonymous = Robolectric.buildActivity(ExpertAdviceActivity.class,
                new Intent().putExtra("intent_bean", advice)).setup().get();
        assertEquals("李娜", ((TextView) anonymous.findViewById(R.id.coachName)).getText().toString());
        assertEquals("下周把配速放慢一些。", ((TextView) anonymous.findViewById(R.id.introduction)).getText().toString());
        assertEquals("张伟", ((TextView) anonymous.findViewById(R.id.nameTv)).getText().toString());
        assertFalse(anonymous.findViewById(R.id.contactTv).isShown());
    }

    @Test
    public void aFollowIsPickedAsTrainingFriend() throws Exception {
        AddTrainFriendActivity screen = Robolectric.buildActivity(AddTrainFriendActivity.class).setup().get();
        Backend.await(() -> withText(content(screen), "李娜") != null);
        View row = (View) withText(content(screen), "李娜").getParent();
        row.performClick();
        screen.findViewById(R.id.NavBar_RightText).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<Map<String, Object>> picked = (ArrayList<Map<String, Object>>)
                shadowOf(screen).getResultIntent().getSerializableExtra("intent_int");
        assertEquals(1, picked.size());
        assertEquals("2", JsonMapUtils.getString(picked.get(0), "user_id"));
    }

    @Test
    public void aFriendPickedInBothTabsIsInvitedOnceAndKeepsHisUserIdInBothTabLists() throws Exception {
        // 李娜 was picked among the fans before: the plan's page hands that list back in
        HashMap<String, Object> pickedBefore = new HashMap<>();
        pickedBefore.put("user_id", "2");
        pickedBefore.put("username", "李娜");
        ArrayList<Map<String, Object>> fans = new ArrayList<>(Arrays.asList(pickedBefore));
        AddTrainFriendActivity screen = Robolectric.buildActivity(AddTrainFriendActivity.class,
                new Intent().putExtra("intent_string", fans)).setup().get();
        Backend.await(() -> withText(content(screen), "李娜") != null);
        // and now she is picked among the follows too
        ((View) withText(content(screen), "李娜").getParent()).performClick();
        screen.findViewById(R.id.NavBar_RightText).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        ArrayList<Map<String, Object>> picked = (ArrayList<Map<String, Object>>) result.getSerializableExtra("intent_int");
        assertEquals(1, picked.size());
        assertEquals("2", JsonMapUtils.getString(picked.get(0), "user_id"));
        // the tab lists handed back for the next time still name her
        for (String tab : Arrays.asList("intent_bean", "intent_string")) {
            ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) result.getSerializableExtra(tab);
            assertEquals(tab, "2", JsonMapUtils.getString(list.get(0), "user_id"));
        }
    }
}
