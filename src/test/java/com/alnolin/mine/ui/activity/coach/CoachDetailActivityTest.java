package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.answerPrompt;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coach centre: profile and counts, students' training, and a student's request answered. */
@RunWith(RobolectricTestRunner.class)
public class CoachDetailActivityTest {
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

    @Test
    public void showsTheCoachAndAcceptsAStudentsRequest() throws Exception {
        CoachDetailActivity centre = Robolectric.buildActivity(CoachDetailActivity.class).setup().get();
        Backend.await(() -> shows(centre, "张伟") && shows(centre, "陈静") && shows(centre, "器械：跑步机 T1"));
        // One student so far: 刘洋.
        assertEquals("1", ((TextView) centre.findViewById(R.id.focusTv)).getText().toString());
        assertEquals("120", ((TextView) centre.findViewById(R.id.statusTv)).getText().toString());
        assertTrue(shows(centre, "专长：减脂塑形"));

        // The request row's button asks, and "accept" answers the invitation with 1.
        View request = centre.findViewById(R.id.applyStudent);
        withText(request, "Reply").performClick();
        answerPrompt("接受");
        Backend.await(CoachDetailActivityTest::noRequestWaits);
    }

    /** Whether every request the server keeps for the coach has been answered. */
    private static boolean noRequestWaits() {
        AtomicReference<ResponseData> answer = new AtomicReference<>();
        ApiClient.getInstance().fetchRequestUsers("check", answer::set);
        try {
            Backend.await(() -> answer.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<Map<String, Object>> users = JsonMapUtils.getList(answer.get().getResultMap(), "users");
        for (Map<String, Object> user : users) {
            if ("0".equals(JsonMapUtils.getString(user, "status"))) {
                return false;
            }
        }
        return true;
    }
}
