package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.pickInPopup;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.row;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The membership cards of the club, opening a card and renewing one, at no less than the floor price. */
@RunWith(RobolectricTestRunner.class)
public class DepositCardTest {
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

    /** Opens the card kinds once they are loaded and picks one. */
    private static void pickCardKind(Activity form, String kind) throws InterruptedException {
        Backend.await(() -> {
            form.findViewById(R.id.tv_01).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        pickInPopup(kind);
    }

    /** Picks a spec from the prices the screen loads when the view is tapped. */
    private static void pickSpec(Activity form, int view, String spec) throws InterruptedException {
        int before = System.identityHashCode(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        form.findViewById(view).performClick();
        Backend.await(() -> System.identityHashCode(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        pickInPopup(spec);
    }

    private static void pickMember(Activity form) {
        form.findViewById(R.id.tv_03).performClick();
        HashMap<String, Object> member = new HashMap<>();
        member.put("username", "陈静");
        member.put("club_uid", "2");
        DepositTesting.answer(form, new Intent().putExtra("data", member));
    }

    @Test
    public void openingACardForAMemberAddsItToTheClubsCards() throws Exception {
        DepositCardMangerActivity cards = Robolectric.buildActivity(DepositCardMangerActivity.class,
                new Intent().putExtra("club_id", "1")).setup().get();
        UniversalListView list = (UniversalListView) cards.findViewById(R.id.recycleView);
        // The list shows the cards begun in the last year; the data's one began in 2024.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getAllData().isEmpty());

        cards.findViewById(R.id.userShare).performClick();
        Intent add = shadowOf(cards).peekNextStartedActivityForResult().intent;
        DepositCardAddActivity form = Robolectric.buildActivity(DepositCardAddActivity.class, add).setup().get();
        pickCardKind(form, ": 年卡");
        pickSpec(form, R.id.tv_02, "3652980.00");
        assertEquals("底价2680.00元", text(form, R.id.tv_et_01));
        pickMember(form);
        type(form, R.id.et_01, "2980");
        form.findViewById(R.id.tv_05).performClick();
        pickInPopup("线下现金支付");
        form.findViewById(R.id.submit).performClick();
        Backend.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        DepositTesting.answer(cards, new Intent());
        View first = row(list, 0);
        assertEquals("陈静", ((TextView) first.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("剩余：365天", ((TextView) first.findViewById(R.id.remainTv)).getText().toString());
        assertFalse(String.valueOf(list.getAdapter().getAllData().get(0).getOrDefault("end_time", "")).isEmpty());
    }

    @Test
    public void aCardIsNotOpenedWithoutKindAndSpecOrBelowTheFloorPrice() throws Exception {
        DepositCardAddActivity form = Robolectric.buildActivity(DepositCardAddActivity.class,
                new Intent().putExtra("club_id", "1")).setup().get();
        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择会员卡种类!", ShadowToast.getTextOfLatestToast());
        pickCardKind(form, ": 年卡");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择会员卡规格!", ShadowToast.getTextOfLatestToast());
        pickSpec(form, R.id.tv_02, "3652980.00");
        pickMember(form);
        type(form, R.id.et_01, "2000");
        form.findViewById(R.id.submit).performClick();
        assertEquals("收款金额不能低于底价!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void renewingACardChargesTheSpecAndShowsWhatWillBeLeft() throws Exception {
        Map<String, Object> member = new HashMap<>();
        member.put("club_member_id", "1");
        member.put("club_uid", "1");
        member.put("club_username", "刘洋");
        member.put("member_card_id", "1");
        member.put("card_name", "储值卡");
        member.put("card_type", "1");
        member.put("remain_value", "80000");
        DepositCardDelayActivity renew = Robolectric.buildActivity(DepositCardDelayActivity.class, new Intent()
                .putExtra("intent_bean", (HashMap<String, Object>) member).putExtra("intent_string", "1")).setup().get();
        assertEquals("储值卡", text(renew, R.id.tv_02));

        pickSpec(renew, R.id.tv_04, "1100.001000.00");
        // 800 yuan left and 1100 yuan recharged.
        assertEquals("1900.00元", text(renew, R.id.et_03));
        type(renew, R.id.et_01, "900");
        renew.findViewById(R.id.submit).performClick();
        assertEquals("收款金额不能低于底价!", ShadowToast.getTextOfLatestToast());

        type(renew, R.id.et_01, "1000");
        renew.findViewById(R.id.tv_06).performClick();
        pickInPopup("线下刷卡支付");
        renew.findViewById(R.id.submit).performClick();
        Backend.await(renew::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
    }
}
