package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.answerPrompt;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shown;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alnolin.app.Backend;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A class's detail, starting it, signing in its members and answering a cancellation. */
@RunWith(RobolectricTestRunner.class)
public class CoachCourseDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private CoachCourseDetailActivity open(String key, int type) {
        HashMap<String, Object> schedule = new HashMap<>();
        schedule.put(key, "1");
        schedule.put("status", "1");
        schedule.put("person_num", "1");
        return Robolectric.buildActivity(CoachCourseDetailActivity.class, new Intent()
                .putExtra("intent_bean", schedule).putExtra("intent_boolean", type).putExtra("intent_int", 0))
                .setup().get();
    }

    @Test
    public void aTeamClassStartsAndItsMemberIsSignedIn() throws Exception {
        CoachCourseDetailActivity detail = open("teamtrain_schedule_id", 1);
        Backend.await(() -> shows(detail, "燃脂搏击") && shows(detail, "签到"));
        assertTrue(shows(detail, "人数:1/20"));
        assertTrue(shows(detail, "难度:适中"));
        assertTrue(shows(detail, "已签到会员(0/1)"));

        detail.findViewById(R.id.tv_start_course).performClick();
        Backend.await(() -> detail.findViewById(R.id.ll_tv).getVisibility() == View.GONE && shows(detail, "签到"));

        withText(shown(detail), "签到").performClick();
        answerPrompt("确认");
        Backend.await(() -> shows(detail, "已签到") && shows(detail, "已签到会员(1/1)"));
    }

    @Test
    public void aPrivateMembersCancellationIsAgreedTo() throws Exception {
        CoachCourseDetailActivity detail = open("privatetrain_schedule_id", 2);
        Backend.await(() -> shows(detail, "私教减脂") && shows(detail, "申请取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_tv).getVisibility());

        withText(shown(detail), "申请取消").performClick();
        answerPrompt("同意");
        Backend.await(() -> shows(detail, "已取消"));
    }
}
