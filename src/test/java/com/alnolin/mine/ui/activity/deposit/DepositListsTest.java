package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.pickInPopup;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.row;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The back-office lists a salesman opens from the dashboard: deposits, birthday members,
 * leave records, consumption history, the member picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositListsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        DepositTesting.signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** The intent the dashboard starts its screens with. */
    private static Intent fromDashboard() {
        return new Intent().putExtra("club_id", "1");
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    @Test
    public void depositListShowsEachDepositWithItsKindAmountAndDates() throws Exception {
        // The list shows the deposits received in the last year; the data's one came in 2024.
        DepositTesting.fetch(answer -> ApiClient.getInstance().addClubDeposit("addClubDeposit", "1", "1", "1",
                TODAY, "2030-04-10", null, null, answer::set), "data");
        DepositUserListActivity list = Robolectric.buildActivity(DepositUserListActivity.class, fromDashboard()).setup().get();
        UniversalListView rows = (UniversalListView) list.findViewById(R.id.recycleView);
        View first = row(rows, 0);
        assertEquals(1, rows.getAdapter().getAllData().size());
        assertEquals("刘洋", shown(first, R.id.nameTv));
        assertEquals("会员卡定金  500.00元  直接收银冲账", shown(first, R.id.infoTv));
        assertEquals("收款 " + TODAY + "  有效至 2030-04-10", shown(first, R.id.timeTv));
    }

    /** A club user who joins today; the server works out the birthday group. */
    private static void joins(String name, String sex, String birth) throws Exception {
        Map<String, Object> user = ApiClient.getInstance().buildTokenParams();
        user.put("club_venue_id", "1");
        user.put("username", name);
        user.put("sex", sex);
        user.put("birth", birth);
        DepositTesting.fetch(answer -> ApiClient.getInstance().sendRequest("addClubuser",
                "https://api.club.example/app/appsalesman/addClubuser", user, answer::set), "data");
    }

    @Test
    public void birthdayMembersCanBeNarrowedToABirthdayGroup() throws Exception {
        // The list shows the users who joined in the last year; the data's two joined in 2024.
        joins("赵敏", "2", birthdayIn(0));
        joins("钱进", "1", birthdayIn(1));
        DepositBirthUserActivity birthdays = Robolectric.buildActivity(DepositBirthUserActivity.class, fromDashboard()).setup().get();
        UniversalListView list = (UniversalListView) birthdays.findViewById(R.id.recycleView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getAllData().size() == 2);

        birthdays.findViewById(R.id.tv_check_birth).performClick();
        pickInPopup("本月生日");
        Backend.await(() -> list.getAdapter().getAllData().size() == 1);
        View only = row(list, 0);
        assertEquals("赵敏  女", shown(only, R.id.nameTv));
        assertEquals("生日 " + birthdayIn(0), shown(only, R.id.timeTv));
        assertEquals("本月生日", text(birthdays, R.id.tv_check_birth));

        birthdays.findViewById(R.id.tv_check_birth).performClick();
        pickInPopup("下月生日");
        Backend.await(() -> list.getAdapter().getAllData().size() == 1 && "钱进".equals(list.getAdapter().getAllData().get(0).get("username")));
    }

    /** A birthday in 1995, in the month that is months after this one. */
    private static String birthdayIn(int months) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, months);
        return String.format(Locale.CHINA, "1995-%02d-10", day.get(Calendar.MONTH) + 1);
    }

    @Test
    public void leaveRecordsShowWhoIsAwayAndTheirCount() throws Exception {
        UserQingJiaActivity leaves = Robolectric.buildActivity(UserQingJiaActivity.class, fromDashboard()).setup().get();
        View first = row((UniversalListView) leaves.findViewById(R.id.recycleView), 0);
        assertEquals("刘洋", shown(first, R.id.nameTv));
        assertEquals("请假时间：2024-05-10 ~ 2024-05-20", shown(first, R.id.timeTv));
        Backend.await(() -> "请假(1)".equals(text(leaves, R.id.tv_01)));
    }

    private static Map<String, Object> member(String... keysAndValues) {
        HashMap<String, Object> member = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            member.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return member;
    }

    @Test
    public void consumptionHistoryShowsTheCardAndWhatWasDeducted() throws Exception {
        Intent intent = fromDashboard().putExtra("actType", 0).putExtra("intent_bean", (HashMap<String, Object>) member(
                "club_member_id", "1", "club_uid", "1", "club_username", "刘洋", "card_name", "储值卡", "card_type", "1",
                "remain_value", "80000", "accumulate_recharge_value", "110000", "accumulate_receive_amount", "100000",
                "member_status", "1", "begin_time", "2024-04-10", "end_time", "2030-04-10"));
        UserCostDetailActivity detail = Robolectric.buildActivity(UserCostDetailActivity.class, intent).setup().get();
        assertEquals("卡类型：储值类型", text(detail, R.id.tv_02));
        assertEquals("剩余：800.00元", text(detail, R.id.tv_04));
        assertEquals("会员卡状态：正常", text(detail, R.id.tv_09));
        View first = row((UniversalListView) detail.findViewById(R.id.recycleView2), 0);
        assertEquals("扣除：300.00元", shown(first, R.id.valueTv));
        assertEquals("团课", shown(first, R.id.remarkTv));
    }

    @Test
    public void courseHistoryShowsTheUnitPriceAndTheClasses() throws Exception {
        Intent intent = fromDashboard().putExtra("actType", 1).putExtra("intent_bean", (HashMap<String, Object>) member(
                "privatetrain_member_id", "1", "club_uid", "2", "club_username", "陈静", "train_name", "私教减脂",
                "remain_value", "8", "accumulate_recharge_value", "10", "accumulate_receive_amount", "300000",
                "member_status", "1"));
        UserCostDetailActivity detail = Robolectric.buildActivity(UserCostDetailActivity.class, intent).setup().get();
        Backend.await(() -> "课程单价：300.00".equals(text(detail, R.id.tv_02)));
        assertEquals("剩余数额：8节", text(detail, R.id.tv_04));
        View first = row((UniversalListView) detail.findViewById(R.id.recycleView2), 0);
        assertEquals("扣除：1节", shown(first, R.id.valueTv));
        assertEquals("上课时间：2024-04-22 10:00:00 ~ 2024-04-22 11:00:00", shown(first, R.id.periodTv));
    }

    @Test
    public void memberPickerFindsMembersByNameAndReturnsThePick() throws Exception {
        SeachDepositUserActivity picker = Robolectric.buildActivity(SeachDepositUserActivity.class, fromDashboard()).setup().get();
        picker.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals("请输入会员的名字或手机号", ShadowToast.getTextOfLatestToast());

        DepositTesting.type(picker, R.id.et_keyword, "陈");
        ListView results = (ListView) picker.findViewById(R.id.listView);
        Backend.await(() -> results.getAdapter().getCount() == 1);
        View found = DepositTesting.laidOut(results.getAdapter().getView(0, null, results));
        assertEquals("陈静  女", shown(found, R.id.nameTv));

        found.findViewById(R.id.rootLayout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Map<?, ?> picked = (Map<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertNotNull(picked);
        assertEquals("2", String.valueOf(picked.get("club_uid")));
    }
}
