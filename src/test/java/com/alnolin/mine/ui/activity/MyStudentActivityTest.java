package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.answerPrompt;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.around;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shown;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.coach.CoachTesting;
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

/** The coach's students; a long press ends the relation, and the coach centre hears of it. */
@RunWith(RobolectricTestRunner.class)
public class MyStudentActivityTest {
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
    public void aStudentIsUnboundAfterConfirming() throws Exception {
        MyStudentActivity students = Robolectric.buildActivity(MyStudentActivity.class).setup().get();
        Backend.await(() -> shows(students, "刘洋") && shows(students, "完成训练:4"));

        around(withText(shown(students), "刘洋"), R.id.root).performLongClick();
        answerPrompt("解除");
        Backend.await(() -> !shows(students, "刘洋"));
        students.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(students).getResultCode());

        // The server no longer counts them among the coach's students.
        AtomicReference<ResponseData> list = new AtomicReference<>();
        ApiClient.getInstance().sendRequest("check", "https://api.sportsapp.example/sportsapp/trainer/myStudents",
                ApiClient.getInstance().buildTokenParams(), list::set);
        Backend.await(() -> list.get() != null);
        assertTrue(JsonMapUtils.getList(list.get().getResultMap(), "students").isEmpty());
    }
}
