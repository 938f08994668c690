package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.around;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shown;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.google.gson.JsonObject;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coach's classes of a day, by tab and by the day picked in the calendar. */
@RunWith(RobolectricTestRunner.class)
public class CoachCourseActivityTest {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private StandInServer server;
    private String finishedDay;

    @Before
    public void setUp() throws Exception {
        // The data's classes are in 2030: the team class moves to today, the private one to the 15th.
        // A finished private class goes to the 15th too, or to the 16th when the 15th is a Monday.
        Calendar fifteenth = Calendar.getInstance();
        fifteenth.set(Calendar.DAY_OF_MONTH, 15);
        finishedDay = fifteenth.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "16" : "15";
        server = Backend.start(Backend.dataWith(data -> {
            data.getAsJsonArray("teamtrains").get(0).getAsJsonObject().addProperty("class_time_day", DAY.format(new Date()));
            JsonObject privatetrain = data.getAsJsonArray("privatetrains").get(0).getAsJsonObject();
            privatetrain.addProperty("class_time_day", MONTH.format(new Date()) + "-15");
            JsonObject finished = privatetrain.deepCopy();
            finished.addProperty("privatetrain_schedule_id", "2");
            finished.addProperty("train_name", "私教塑形");
            finished.addProperty("class_time_day", MONTH.format(new Date()) + "-" + finishedDay);
            finished.addProperty("is_finish", "1");
            data.getAsJsonArray("privatetrains").add(finished);
        }));
        CoachTesting.signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private CoachCourseActivity open(int type) {
        return Robolectric.buildActivity(CoachCourseActivity.class,
                new Intent().putExtra("intent_boolean", type)).setup().get();
    }

    @Test
    public void listsTheTeamClassesAndOpensOne() throws Exception {
        CoachCourseActivity classes = open(1);
        Backend.await(() -> shows(classes, "燃脂搏击"));
        assertFalse(shows(classes, "私教减脂"));

        around(withText(shown(classes), "燃脂搏击"), R.id.ll_course).performClick();
        Intent detail = shadowOf(classes).getNextStartedActivity();
        assertEquals(CoachCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", JsonMapUtils.getString((Map<?, ?>) detail.getSerializableExtra("intent_bean"), "teamtrain_schedule_id"));
        assertEquals(1, detail.getIntExtra("intent_boolean", 0));
        assertEquals(0, detail.getIntExtra("intent_int", -1));

        // The finished tab holds none of them.
        classes.findViewById(R.id.tv_complete_yes).performClick();
        Backend.await(() -> !shows(classes, "燃脂搏击"));
        assertEquals(View.GONE, classes.findViewById(R.id.rl_tool).getVisibility());
    }

    /** Picks the day of this month in the calendar pop-up; the pop-up closes. */
    private static void pickDay(CoachCourseActivity classes, String day) {
        classes.findViewById(R.id.iv_calendar).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        calendar.getContentView().measure(0, 0);
        withText(calendar.getContentView(), day).performClick();
        assertFalse(calendar.isShowing());
    }

    @Test
    public void aDayPickedInTheCalendarBecomesTheListsDay() throws Exception {
        CoachCourseActivity classes = open(2);
        pickDay(classes, "15");
        String month = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        assertEquals(month + "月15日", ((TextView) classes.findViewById(R.id.tv_month_day)).getText().toString());
        // The private class is on the 15th only.
        Backend.await(() -> shows(classes, "私教减脂"));
        pickDay(classes, "16");
        Backend.await(() -> !shows(classes, "私教减脂"));
    }

    @Test
    public void aFinishedClassShowsTheWeekdayOfItsDay() throws Exception {
        CoachCourseActivity classes = open(2);
        pickDay(classes, finishedDay);
        // the day's unfinished list is in before the tab changes, so its answer can't land on the finished tab
        MachineLink.awaitRequestsDone();
        classes.findViewById(R.id.tv_complete_yes).performClick();
        Backend.await(() -> shows(classes, "私教塑形"));
        String[] day = (MONTH.format(new Date()) + "-" + finishedDay).split("-");
        assertEquals(DateUtils.getWeekday(day[0], day[1], day[2], false), ((TextView) around(
                withText(shown(classes), "私教塑形"), R.id.ll_course).findViewById(R.id.tv_week2)).getText().toString());
    }
}
