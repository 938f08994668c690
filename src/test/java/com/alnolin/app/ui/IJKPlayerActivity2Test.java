package com.alnolin.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.app.R;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.live.activity.LiveActivity;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A replay from the live tab. */
@RunWith(RobolectricTestRunner.class)
public class IJKPlayerActivity2Test {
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
    public void aReplayOfTheLiveTabOpensInTheReplayPlayer() throws Exception {
        LiveActivity tab = Robolectric.buildActivity(LiveActivity.class).setup().get();
        GridView replays = ((UniversalGridView) tab.findViewById(R.id.gridView)).getGridView();
        // The grid's first row is its head; the replays follow.
        Backend.await(() -> replay(replays) != null);
        replay(replays).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(IJKPlayerActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/vod/s1003.mp4", intent.getStringExtra("play_url"));

        IJKPlayerActivity2 player = Robolectric.buildActivity(IJKPlayerActivity2.class, intent).setup().get();
        assertEquals("燃脂单车回放", ((TextView) player.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.stateTv).getVisibility());
    }

    /** The card of the stand-in's replay in the grid, or null while it is not there. */
    private static View replay(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View card = grid.getAdapter().getView(i, null, grid);
            TextView title = card == null ? null : (TextView) card.findViewById(R.id.titleTv);
            if (title != null && "燃脂单车回放".equals(title.getText().toString())) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void aBroadcastWithoutAReplaySaysSo() {
        IJKPlayerActivity2 player = Robolectric.buildActivity(IJKPlayerActivity2.class,
                new Intent().putExtra("play_url", "")).setup().get();
        assertEquals("暂无回放", ((TextView) player.findViewById(R.id.stateTv)).getText().toString());
    }
}
