package com.alnolin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.live.R;
import com.alnolin.live.Screens;
import com.alnolin.live.fragment.LiveFragment;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.play.TCLivePlayerActivity;
import com.ralrolor.projectframe.base.ProjectContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The live tab, the live list, the go-live chooser and the go-live form's rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    @Test
    public void liveTabShowsCurrentLivesTrainersAndReplaysAndLetsAHostGoLive() throws Exception {
        ProjectContext.helper.putString("broadcast_en", "1");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        UniversalGridView replays = (UniversalGridView) activity.findViewById(R.id.gridView);

        // Two broadcasts are live (status 1), one is a replay (status 3); three users are trainers.
        // The head (lives, trainers) sits in the replay grid and shows once the grid is bound.
        Backend.await(() -> replays.getGridView().getAdapter() != null && Screens.layout(activity).findViewById(R.id.liveGrid) != null
                && ((GridView) activity.findViewById(R.id.liveGrid)).getAdapter().getCount() == 2
                && ((RecyclerView) activity.findViewById(R.id.personRV)).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.moreTv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startLive).getVisibility());

        activity.findViewById(R.id.startLive).performClick();
        assertEquals(ChangeLiveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startLiveIsHiddenForUsersWhoMayNotBroadcast() {
        ProjectContext.helper.putString("broadcast_en", "0");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.startLive).getVisibility());
    }

    @Test
    public void aRecreatedLiveScreenHoldsOneLiveTab() {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).setup();
        controller.recreate();
        long tabs = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof LiveFragment).count();
        assertEquals(1, tabs);
    }

    @Test
    public void liveListOpensABroadcastInThePlayer() throws Exception {
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        GridView grid = ((UniversalGridView) activity.findViewById(R.id.Common_LV)).getGridView();
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("晨间瑜伽", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());

        first.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCLivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/s1001.flv", player.getStringExtra("play_url"));
    }

    @Test
    public void chooserOpensTheGoLiveFormNowOrAsAnAnnouncement() {
        ChangeLiveActivity chooser = Robolectric.buildActivity(ChangeLiveActivity.class,
                new Intent().putExtra("intent_string", "g1001")).setup().get();
        chooser.findViewById(R.id.nowLiveTv).performClick();
        Intent now = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), now.getComponent().getClassName());
        assertEquals(1, now.getIntExtra("intent_int", 0));
        assertEquals("g1001", now.getStringExtra("intent_string"));

        chooser.findViewById(R.id.foreshowLiveTv).performClick();
        assertEquals(2, shadowOf(chooser).getNextStartedActivity().getIntExtra("intent_int", 0));
    }

    @Test
    public void goLiveNeedsATitleAndAnAnnouncementATime() {
        StartLiveActivity now = Robolectric.buildActivity(StartLiveActivity.class,
                new Intent().putExtra("intent_int", 1)).setup().get();
        now.findViewById(R.id.startTv).performClick();
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());
        assertFalse(now.findViewById(R.id.timeLayout).isShown());

        StartLiveActivity later = Robolectric.buildActivity(StartLiveActivity.class,
                new Intent().putExtra("intent_int", 2)).setup().get();
        ((TextView) later.findViewById(R.id.titleEt)).setText("周末瑜伽");
        later.findViewById(R.id.startTv).performClick();
        assertEquals("请选择直播开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(later.findViewById(R.id.timeLayout).isShown());
    }
}
