package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.MyStudentActivity;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A coach finds a user by name and invites them as a student, an accepted request makes one; an empty search is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddCoachStudentActivityTest {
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
    public void findsAUserAndInvitesThem() throws Exception {
        AddCoachStudentActivity add = Robolectric.buildActivity(AddCoachStudentActivity.class,
                new Intent().putExtra("intent_int", 1)).setup().get();
        add.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals("请输入学员的手机号或名字", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.et_keyword)).setText("陈静");
        add.findViewById(R.id.NavBar_RightText).performClick();
        Backend.await(() -> shows(add, "陈静") && shows(add, "完成训练:9"));
        assertFalse(shows(add, "刘洋"));

        withText(CoachTesting.shown(add), "Add").performClick();
        Backend.await(add::isFinishing);
        assertEquals("添加完成，等待学员接受", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAcceptedRequestListsTheStudent() throws Exception {
        // 陈静 asked to be 张伟's student (the studentRequests data).
        AtomicReference<ResponseData> accepted = new AtomicReference<>();
        ApiClient.getInstance().acceptInvite("acceptInvite", "1", "1", accepted::set);
        Backend.await(() -> accepted.get() != null);
        MyStudentActivity students = Robolectric.buildActivity(MyStudentActivity.class).setup().get();
        Backend.await(() -> shows(students, "陈静"));

        AddCoachStudentActivity add = Robolectric.buildActivity(AddCoachStudentActivity.class,
                new Intent().putExtra("intent_int", 1)).setup().get();
        ((TextView) add.findViewById(R.id.et_keyword)).setText("陈静");
        add.findViewById(R.id.NavBar_RightText).performClick();
        Backend.await(() -> shows(add, "完成训练:9"));
        assertNull(withText(CoachTesting.shown(add), "Add"));
    }
}
