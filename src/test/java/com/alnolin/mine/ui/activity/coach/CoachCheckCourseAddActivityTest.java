package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.answerPhotoPick;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new team class type: its capacity must hold its minimum; with a cover it is added. */
@RunWith(RobolectricTestRunner.class)
public class CoachCheckCourseAddActivityTest {
    private StandInServer server;
    private CoachCheckCourseAddActivity add;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add = Robolectric.buildActivity(CoachCheckCourseAddActivity.class, new Intent().putExtra("intent_int", 0))
                .setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private void type(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    @Test
    public void aMinimumAboveTheCapacityIsRefusedAndAFullTypeIsAdded() throws Exception {
        type(R.id.et_course_name, "拳击");
        type(R.id.et_course_length, "0");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入课程时长", ShadowToast.getTextOfLatestToast());
        type(R.id.et_course_length, "45");

        add.findViewById(R.id.tv_course_type).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(categories.getContentView(), "有氧").performClick();
        assertEquals("有氧", ((TextView) add.findViewById(R.id.tv_course_type)).getText().toString());
        ((CompoundButton) add.findViewById(R.id.rb_difficulty_2)).setChecked(true);
        type(R.id.et_course_person, "10");
        type(R.id.et_course_person_min, "20");
        add.findViewById(R.id.submit).performClick();
        assertEquals("最小上课人数不能大于可约人数", ShadowToast.getTextOfLatestToast());

        type(R.id.et_course_person_min, "5");
        type(R.id.et_course_content, "拳击基本功与体能。");
        add.findViewById(R.id.image_check).performClick();
        answerPhotoPick(add);
        Backend.await(() -> ((ImageView) add.findViewById(R.id.image_check)).getDrawable() != null);
        add.findViewById(R.id.submit).performClick();
        Backend.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The new type is among those the class-type picker lists.
        CoachCheckCourseActivity types = Robolectric.buildActivity(CoachCheckCourseActivity.class,
                new Intent().putExtra("intent_int", 0)).setup().get();
        Backend.await(() -> shows(types, "拳击") && shows(types, "燃脂搏击"));
    }
}
