package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The venue fields for team classes, and adding one (a name and a capacity are needed). */
@RunWith(RobolectricTestRunner.class)
public class CoachCheckAreaActivityTest {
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
    public void aFieldAddedForTeamClassesJoinsTheList() throws Exception {
        CoachCheckAreaActivity fields = Robolectric.buildActivity(CoachCheckAreaActivity.class,
                new Intent().putExtra("intent_int", 0)).setup().get();
        Backend.await(() -> shows(fields, "一号操房"));
        assertFalse("private-class fields stay out", shows(fields, "私教区"));
        fields.findViewById(R.id.submit).performClick();
        assertEquals("请选择场地!", ShadowToast.getTextOfLatestToast());

        fields.findViewById(R.id.NavBar_RightText).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(fields).getNextStartedActivityForResult();
        CoachCheckAreaAddActivity add = Robolectric.buildActivity(CoachCheckAreaAddActivity.class, asked.intent).setup().get();
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入场地名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_area_name)).setText("二号操房");
        ((TextView) add.findViewById(R.id.et_area_length)).setText("0");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入容纳人数", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_area_length)).setText("25");
        add.findViewById(R.id.submit).performClick();
        Backend.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(fields).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Backend.await(() -> shows(fields, "二号操房") && shows(fields, "一号操房"));
    }
}
