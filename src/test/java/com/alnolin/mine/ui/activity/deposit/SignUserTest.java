package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.row;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.tapInDialog;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checking a member in, deducting from a card or a course, with the class time in order. */
@RunWith(RobolectricTestRunner.class)
public class SignUserTest {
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

    /** Opens the sign-in screen from the first row of the list on the chosen tab. */
    private static SignUserSignActivity signFirst(boolean course) throws InterruptedException {
        SignUserActivity list = Robolectric.buildActivity(SignUserActivity.class, new Intent().putExtra("club_id", "1")).setup().get();
        if (course) {
            list.findViewById(R.id.CommonTab_Right).performClick();
        }
        UniversalListView members = (UniversalListView) list.findViewById(R.id.recycleView);
        Backend.await(() -> members.getAdapter() != null && !members.getAdapter().getAllData().isEmpty()
                && members.getAdapter().getAllData().get(0).containsKey(course ? "privatetrain_member_id" : "club_member_id"));
        row(members, 0).findViewById(R.id.signTv).performClick();
        Intent sign = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(course ? 1 : 0, sign.getIntExtra("addType", -1));
        return Robolectric.buildActivity(SignUserSignActivity.class, sign).setup().get();
    }

    @Test
    public void aCardCheckInDeductsTheAmountAndReportsBack() throws Exception {
        SignUserSignActivity sign = signFirst(false);
        assertEquals("会员签到", text(sign, R.id.NavBar_Title));
        assertEquals("扣费金额(元)", text(sign, R.id.tv_text_2));
        type(sign, R.id.et_01, "100");
        assertEquals("700.00元", text(sign, R.id.tv_06));

        sign.findViewById(R.id.submit).performClick();
        Backend.await(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()));
        tapInDialog("Confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals(true, sign.isFinishing());
    }

    @Test
    public void aCourseCheckInNeedsAClassTimeThatEndsAfterItStarts() throws Exception {
        SignUserSignActivity sign = signFirst(true);
        assertEquals("私教课签到", text(sign, R.id.NavBar_Title));
        sign.findViewById(R.id.submit).performClick();
        assertEquals("请输入扣费节数!", ShadowToast.getTextOfLatestToast());

        type(sign, R.id.et_01, "1");
        ((Switch) sign.findViewById(R.id.switch_01)).setChecked(true);
        sign.findViewById(R.id.submit).performClick();
        assertEquals("请选择课程日期!", ShadowToast.getTextOfLatestToast());

        sign.findViewById(R.id.tv_04).performClick();
        tapInDialog("Confirm");
        String start = text(sign, R.id.tv_04);
        // The end picker opens at the start; the same time is not after it.
        sign.findViewById(R.id.tv_05).performClick();
        tapInDialog("Confirm");
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", text(sign, R.id.tv_05));

        sign.findViewById(R.id.tv_05).performClick();
        NumberPicker year = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dateYearWheel);
        year.setValue(year.getMaxValue());
        tapInDialog("Confirm");
        assertFalse(start.equals(text(sign, R.id.tv_05)) || "请选择".equals(text(sign, R.id.tv_05)));

        sign.findViewById(R.id.submit).performClick();
        Backend.await(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()));
        tapInDialog("Confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }
}
