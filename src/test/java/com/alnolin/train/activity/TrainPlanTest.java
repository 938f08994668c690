package com.alnolin.train.activity;

import static com.alnolin.train.TrainTestSupport.tap;
import static com.alnolin.train.TrainTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.live.Screens;
import com.alnolin.train.R;
import com.alnolin.train.fragment.TrainFragment;
import com.alnolin.train.TrainTestSupport;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Training plans: a day list done and sent to a machine, joining with a friend, an invitation; courses. */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanTest {
    private TrainTestSupport backend;

    @Before
    public void setUp() throws Exception {
        backend = TrainTestSupport.start();
        backend.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static HashMap<String, Object> row(String... keyValues) {
        HashMap<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static MyTrainDetailActivity open(HashMap<String, Object> plan, boolean invitation) throws Exception {
        return open(new Intent().putExtra("intent_bean", plan).putExtra("intent_boolean", invitation));
    }

    private static MyTrainDetailActivity open(Intent intent) throws Exception {
        MyTrainDetailActivity screen = Robolectric.buildActivity(MyTrainDetailActivity.class, intent).setup().get();
        ListView days = screen.findViewById(R.id.listView);
        Backend.await(() -> days.getAdapter().getCount() == 3);
        return screen;
    }

    /** The exercise tab, its machines and my plans loaded. */
    private static FragmentActivity exerciseTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainFragment()).commitNow();
        RecyclerView plans = host.findViewById(R.id.planList);
        ListView machines = host.findViewById(R.id.equList);
        Backend.await(() -> plans.getAdapter().getItemCount() == 1 && machines.getAdapter().getCount() == 1);
        Screens.layout(host);
        return host;
    }

    /** A day's row as the list builds it, its buttons wired. */
    private static View day(MyTrainDetailActivity screen, int position) {
        ListView days = screen.findViewById(R.id.listView);
        return days.getAdapter().getView(position, null, days);
    }

    @Test
    public void aDayOfMyPlanIsMarkedDoneAndAnotherSentToMyTreadmill() throws Exception {
        // my plan, from its row on the exercise tab
        FragmentActivity tab = exerciseTab();
        ((RecyclerView) tab.findViewById(R.id.planList)).getChildAt(0).findViewById(R.id.itemView).performClick();
        MyTrainDetailActivity screen = open(shadowOf(tab).getNextStartedActivity());
        assertEquals("五公里入门", ((TextView) screen.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("Day 3", ((TextView) day(screen, 2).findViewById(R.id.dayTv)).getText().toString());
        assertTrue(screen.findViewById(R.id.cancelTv).isShown());
        // a redrawn day lists its machine once
        ListView rows = screen.findViewById(R.id.listView);
        View redrawn = rows.getAdapter().getView(1, day(screen, 1), rows);
        assertEquals(1, ((ViewGroup) redrawn.findViewById(R.id.ll_equs)).getChildCount());

        day(screen, 2).findViewById(R.id.complenteIv).performClick();
        tap(ShadowDialog.getLatestDialog(), "Done");
        ListAdapter days = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        Backend.await(() -> "1".equals(JsonMapUtils.getString((Map) days.getItem(2), "status")));

        day(screen, 1).findViewById(R.id.complenteIv).performClick();
        tap(ShadowDialog.getLatestDialog(), "上传");
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_camera) != null);
        Dialog machines = ShadowDialog.getLatestDialog();
        ListView list = machines.findViewById(R.id.lv_camera);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Backend.await(() -> !machines.isShowing());
    }

    @Test
    public void aRecommendedPlanIsJoinedWithAFriendInvited() throws Exception {
        MyTrainDetailActivity screen = open(row("tplan_id", "1", "train_name", "五公里入门", "train_days", "14"), false);
        assertEquals("两周从零跑到五公里。", ((TextView) screen.findViewById(R.id.descTv)).getText().toString());
        assertFalse(screen.findViewById(R.id.cancelTv).isShown());

        screen.findViewById(R.id.inviteTv).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddTrainFriendActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Map<String, Object>> friends = new ArrayList<>(Arrays.asList(row("user_id", "2", "username", "李娜")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("intent_bean", friends).putExtra("intent_string", new ArrayList<>()).putExtra("intent_int", friends));
        assertEquals("已邀请1人", ((TextView) screen.findViewById(R.id.inviteTv)).getText().toString());

        screen.findViewById(R.id.joinTv).performClick();
        Backend.await(screen::isFinishing);
        AtomicReference<List<Map<String, Object>>> trains = new AtomicReference<>();
        ApiClient.getInstance().fetchMyTrains("myTrains", data -> trains.set(JsonMapUtils.getList(data.getResultMap(), "trains")));
        Backend.await(() -> trains.get() != null);
        Map<String, Object> joined = trains.get().get(trains.get().size() - 1);
        assertEquals("1", JsonMapUtils.getString(joined, "tplan_id"));
        assertEquals("2", JsonMapUtils.getString(joined, "invite_users"));
    }

    @Test
    public void anInvitationIsAccepted() throws Exception {
        MyTrainDetailActivity screen = open(row("tinvite_id", "1", "tplan_id", "1", "train_name", "五公里入门"), true);
        assertTrue(screen.findViewById(R.id.inviteLayout).isShown());
        screen.findViewById(R.id.acceptTv).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("已接受邀请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCoursesOfAMachineTypeAreListed() throws Exception {
        // from my treadmill's row on the exercise tab
        FragmentActivity tab = exerciseTab();
        ((ListView) tab.findViewById(R.id.equList)).performItemClick(null, 0, 0);
        EquTrainListActivity screen = Robolectric.buildActivity(EquTrainListActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        View root = screen.findViewById(android.R.id.content);
        Backend.await(() -> texts(root, R.id.nameTv).size() == 2);
        assertEquals(Arrays.asList("五公里入门", "半马备战"), texts(root, R.id.nameTv));
    }
}
