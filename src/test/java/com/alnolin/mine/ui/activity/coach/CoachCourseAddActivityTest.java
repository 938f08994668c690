package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.around;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shown;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a class schedule with a field and a class type picked from their lists. */
@RunWith(RobolectricTestRunner.class)
public class CoachCourseAddActivityTest {
    private StandInServer server;
    private CoachCourseAddActivity add;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000000");
        add = Robolectric.buildActivity(CoachCourseAddActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private void type(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    private void check(int id) {
        ((CompoundButton) add.findViewById(id)).setChecked(true);
    }

    private void refusedWith(String message) {
        add.findViewById(R.id.submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Opens a picker from the form, picks the tile named name in it, and hands its answer back. */
    private void pick(int id, Class<? extends Activity> picker, String name, int code) throws Exception {
        add.findViewById(id).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(picker, asked.intent).setup().get();
        Backend.await(() -> shows(list, name));
        around(withText(shown(list), name), R.id.rl_item).performClick();
        list.findViewById(R.id.submit).performClick();
        assertEquals(code, shadowOf(list).getResultCode());
        shadowOf(add).receiveResult(asked.intent, code, shadowOf(list).getResultIntent());
    }

    @Test
    public void aTeamScheduleIsPublishedWithItsFieldTypeDaysAndPrice() throws Exception {
        check(R.id.rb_1_1);
        pick(R.id.tv_area, CoachCheckAreaActivity.class, "一号操房", 1015);
        pick(R.id.tv_course, CoachCheckCourseActivity.class, "燃脂搏击", 1016);
        assertTrue(shows(add, "一号操房"));
        assertEquals("20", ((TextView) add.findViewById(R.id.et_person)).getText().toString());
        type(R.id.tv_begin_date, "2030-07-01");
        type(R.id.tv_end_date, "2030-07-31");
        check(R.id.rb_3_1);
        check(R.id.rb_3_3);
        type(R.id.begin_time, "19:00");
        type(R.id.end_time, "20:00");
        check(R.id.rb_4_1);
        check(R.id.rb_5_2);
        type(R.id.et_money, "50");

        add.findViewById(R.id.submit).performClick();
        Backend.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());

        AtomicReference<ResponseData> list = new AtomicReference<>();
        ApiClient.getInstance().sendRequest("check", "https://api.coachapp.example/coachapp/trainer/getTeamtrains",
                ApiClient.getInstance().buildTeamtrainQuery("", "", "", "", "", 0), list::set);
        Backend.await(() -> list.get() != null);
        Map<String, Object> added = null;
        for (Map<String, Object> schedule : (List<Map<String, Object>>) JsonMapUtils.getList(list.get().getResultMap(), "teamtrains")) {
            if ("2030-07-01".equals(JsonMapUtils.getString(schedule, "train_date_from"))) {
                added = schedule;
            }
        }
        assertEquals("1", JsonMapUtils.getString(added, "club_field_id"));
        assertEquals("1", JsonMapUtils.getString(added, "teamtrain_type_id"));
        assertEquals("1", JsonMapUtils.getString(added, "period_monday"));
        assertEquals("0", JsonMapUtils.getString(added, "period_tuesday"));
        assertEquals("19:00", JsonMapUtils.getString(added, "class_time_from"));
        assertEquals("5000", JsonMapUtils.getString(added, "cash_pay_price"));
        assertEquals("燃脂搏击", JsonMapUtils.getString(added, "train_name"));
        assertEquals("一号操房", JsonMapUtils.getString(added, "field_names"));
        assertEquals("2030-07-01", JsonMapUtils.getString(added, "class_time_day"));
    }

    @Test
    public void theFormIsCheckedInOrderAndAPaidClassNeedsAPrice() {
        refusedWith("请选择服务信息");
        check(R.id.rb_1_2);
        refusedWith("请选择场地");
        HashMap<String, Object> field = new HashMap<>();
        field.put("club_field_id", "2");
        field.put("field_name", "私教区");
        add.findViewById(R.id.tv_area).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 1015,
                new Intent().putExtra("data", field));
        refusedWith("请选择课程");
        HashMap<String, Object> course = new HashMap<>();
        course.put("teamtrain_type_id", "1");
        course.put("train_name", "燃脂搏击");
        add.findViewById(R.id.tv_course).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 1016,
                new Intent().putExtra("data", course));
        refusedWith("请选择开始日期");
        type(R.id.tv_begin_date, "2030-07-01");
        refusedWith("请选择结束日期");
        type(R.id.tv_end_date, "2030-07-31");
        refusedWith("请选择课程周期");
        check(R.id.rb_3_7);
        refusedWith("请选择开始时间");
        type(R.id.begin_time, "8:00");
        refusedWith("请选择结束时间");
        type(R.id.end_time, "9:00");
        refusedWith("请选择开放预约时间");
        check(R.id.rb_4_2);
        refusedWith("请选择结算方式");
        check(R.id.rb_5_2);
        type(R.id.et_money, "0");
        refusedWith("请输入收费价格");
        type(R.id.et_money, ".");
        refusedWith("请输入收费价格");

        // Switching to private classes drops the picked field and class type.
        add.findViewById(R.id.tv_complete_yes).performClick();
        assertEquals("请选择", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        refusedWith("请选择场地");
    }

    @Test
    public void theBeginDatePickerReachesDaysAfterTodaySoACourseCanStartNextMonth() {
        // The 15th of next month, which every month has.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 15);
        next.add(Calendar.MONTH, 1);

        add.findViewById(R.id.tv_begin_date).performClick();
        int[] wheels = {R.id.dateYearWheel, R.id.dateMonthWheel, R.id.dateDayWheel};
        int[] values = {next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 15};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(wheels[i])).setValue(values[i]);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();

        assertEquals(String.format(Locale.US, "%04d-%02d-15", values[0], values[1]),
                ((TextView) add.findViewById(R.id.tv_begin_date)).getText().toString());
    }
}
