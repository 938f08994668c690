package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.pickInPopup;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.row;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The private-training members, adding one and renewing a course, at no less than the floor price. */
@RunWith(RobolectricTestRunner.class)
public class PrivateUserTest {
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

    /** Taps the view until its choices (loaded with the screen) pop up, then picks one. */
    private static void pick(Activity form, int view, String choice) throws InterruptedException {
        Object before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Backend.await(() -> {
            form.findViewById(view).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
        });
        pickInPopup(choice);
    }

    /** Taps the view once; its choices are fetched, then pop up, and one is picked. */
    private static void pickFetched(Activity form, int view, String choice) throws InterruptedException {
        Object before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        form.findViewById(view).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        pickInPopup(choice);
    }

    /** The add form as the members list opens it: 0 a package, 1 a price per lesson. */
    private static PrivateUserAddActivity addForm(int addType) {
        return Robolectric.buildActivity(PrivateUserAddActivity.class,
                new Intent().putExtra("club_id", "1").putExtra("add_type", addType)).setup().get();
    }

    private static void pickMember(Activity form) {
        form.findViewById(R.id.tv_03).performClick();
        HashMap<String, Object> member = new HashMap<>();
        member.put("username", "刘洋");
        member.put("club_uid", "1");
        DepositTesting.answer(form, new Intent().putExtra("data", member));
    }

    @Test
    public void addingACoursePackageForAMemberListsIt() throws Exception {
        PrivateUserActivity members = Robolectric.buildActivity(PrivateUserActivity.class,
                new Intent().putExtra("club_id", "1")).setup().get();
        UniversalListView list = (UniversalListView) members.findViewById(R.id.recycleView);
        // The list shows the courses begun in the last year; the data's one began in 2024.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getAllData().isEmpty());

        members.findViewById(R.id.userShare).performClick();
        DepositTesting.tapChoice(0);
        Intent add = shadowOf(members).peekNextStartedActivityForResult().intent;
        assertEquals(0, add.getIntExtra("add_type", -1));
        PrivateUserAddActivity form = Robolectric.buildActivity(PrivateUserAddActivity.class, add).setup().get();
        pick(form, R.id.tv_01, "私教减脂");
        pickFetched(form, R.id.tv_02, "103000.00");
        assertEquals("底价2800.00元", text(form, R.id.tv_et_01));
        pickMember(form);
        type(form, R.id.et_01, "3000");
        assertEquals("3000", text(form, R.id.et_02));
        pick(form, R.id.tv_05, "线下现金支付");
        pick(form, R.id.tv_07, "张伟");
        form.findViewById(R.id.submit).performClick();
        Backend.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        DepositTesting.answer(members, new Intent());
        View first = row(list, 0);
        assertEquals("私教减脂", ((TextView) first.findViewById(R.id.cardTv)).getText().toString());
        assertEquals("剩余：10节", ((TextView) first.findViewById(R.id.remainTv)).getText().toString());
        assertEquals("300000", String.valueOf(list.getAdapter().getAllData().get(0).get("receive_amount")));
        assertEquals("30000", String.valueOf(list.getAdapter().getAllData().get(0).get("unit_price")));
        assertEquals("张伟", String.valueOf(list.getAdapter().getAllData().get(0).get("trainer_name")));
        assertFalse(String.valueOf(list.getAdapter().getAllData().get(0).getOrDefault("begin_time", "")).isEmpty());
    }

    @Test
    public void pricesBelowTheFloorAreRefused() throws Exception {
        PrivateUserAddActivity perPackage = addForm(0);
        pick(perPackage, R.id.tv_01, "私教减脂");
        pickFetched(perPackage, R.id.tv_02, "103000.00");
        type(perPackage, R.id.et_01, "2000");
        perPackage.findViewById(R.id.submit).performClick();
        assertEquals("收款单价不能低于底价!", ShadowToast.getTextOfLatestToast());

        PrivateUserAddActivity perLesson = addForm(1);
        pick(perLesson, R.id.tv_01, "私教减脂");
        type(perLesson, R.id.et_05, "200");
        perLesson.findViewById(R.id.submit).performClick();
        assertEquals("单价金额不能低于底价!", ShadowToast.getTextOfLatestToast());
        assertFalse(perPackage.isFinishing() || perLesson.isFinishing());
    }

    @Test
    public void aPerLessonCourseTakesTheMembersDepositOffItsTotal() throws Exception {
        PrivateUserAddActivity form = addForm(1);
        pickMember(form);
        type(form, R.id.et_05, "300");
        type(form, R.id.et_06, "10");
        assertEquals("3000.00", text(form, R.id.et_02));
        pickFetched(form, R.id.tv_04, "500.00");
        assertEquals("2500.00", text(form, R.id.et_02));
    }

    /** The renewal form as the members list opens it for this member's course. */
    private static PrivateUserDelayActivity renewForm() {
        HashMap<String, Object> member = new HashMap<>();
        member.put("privatetrain_member_id", "1");
        member.put("privatetrain_type_id", "1");
        member.put("club_uid", "2");
        member.put("club_username", "陈静");
        member.put("train_name", "私教减脂");
        member.put("remain_value", "8");
        return Robolectric.buildActivity(PrivateUserDelayActivity.class, new Intent()
                .putExtra("intent_bean", member).putExtra("club_id", "1").putExtra("add_type", 0)).setup().get();
    }

    @Test
    public void renewingACourseAddsItsLessons() throws Exception {
        PrivateUserDelayActivity renew = renewForm();
        Backend.await(() -> "300.00".equals(text(renew, R.id.tv_et_05)));

        pickFetched(renew, R.id.tv_02, "103000.00");
        type(renew, R.id.et_01, "2000");
        renew.findViewById(R.id.submit).performClick();
        assertEquals("收款金额不能低于底价!", ShadowToast.getTextOfLatestToast());

        type(renew, R.id.et_01, "3000");
        // 8 lessons left and 10 bought.
        assertEquals("18", text(renew, R.id.et_03));
        pick(renew, R.id.tv_05, "线下现金支付");
        renew.findViewById(R.id.submit).performClick();
        Backend.await(renew::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
    }

    @Test
    public void aCourseWithoutAFloorPriceIsNotRenewedHere() throws Exception {
        Backend.stop(server);
        server = Backend.start(Backend.dataWith(data -> data.getAsJsonArray("privatetrainTypes").get(0).getAsJsonObject().remove("floor_price")));
        DepositTesting.signIn("13800000000");
        PrivateUserDelayActivity renew = renewForm();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        DepositTesting.tapInDialog("Confirm");
        assertTrue(renew.isFinishing());
    }
}
