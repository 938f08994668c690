package com.alnolin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.R;
import com.alnolin.live.Screens;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A course's page and the people signed up for an activity. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000004");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    @Test
    public void showsTheCourseItsTeacherAndItsLockedVideos() throws Exception {
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("intent_int", "3").putExtra("intent_string", "七天瑜伽入门课")).setup().get();
        UniversalListView list = (UniversalListView) activity.findViewById(R.id.recycleView);
        Backend.await(() -> list.getAdapter().getAllData().size() == 1);

        assertEquals("加入学习 ¥99.0", ((TextView) activity.findViewById(R.id.joinTv)).getText().toString());
        Screens.layout(activity);
        assertEquals("7分钟", ((TextView) activity.findViewById(R.id.timeTv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teachersView).getVisibility());
        assertEquals("李娜", ((TextView) activity.findViewById(R.id.teacherNameTv)).getText().toString());

        View video = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("第一课 呼吸", ((TextView) video.findViewById(R.id.titleTv)).getText().toString());
        video.performClick();
        assertEquals("报名后才能观看课程视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignedUpPeopleAreListed() throws Exception {
        SignupPeoplesActivity activity = Robolectric.buildActivity(SignupPeoplesActivity.class,
                new Intent().putExtra("intent_int", "1").putExtra("intent_string", "1人已参加")).setup().get();
        Backend.await(() -> Screens.shows(activity, "刘洋"));
        assertNull(Screens.findText(Screens.layout(activity), "李娜"));
        assertEquals("1人已参加", ((TextView) activity.findViewById(R.id.NavBar_Title)).getText().toString());
    }
}
