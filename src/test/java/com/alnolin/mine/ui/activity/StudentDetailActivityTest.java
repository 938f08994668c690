package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alnolin.app.Backend;
import com.alnolin.mine.ui.activity.coach.CoachTesting;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A student's detail as their coach sees it: the profile and the student's own training. */
@RunWith(RobolectricTestRunner.class)
public class StudentDetailActivityTest {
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
    public void showsTheStudentAndTheirTraining() throws Exception {
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class,
                new Intent().putExtra("intent_string", "4")).setup().get();
        Backend.await(() -> shows(detail, "刘洋") && shows(detail, "完成训练:4") && shows(detail, "器械：跑步机 T1"));
        assertFalse(shows(detail, "陈静"));
    }
}
