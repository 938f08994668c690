package com.alnolin.mine.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alnolin.app.Backend;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.deposit.DepositHomepageActivity;
import com.alnolin.mine.ui.activity.deposit.DepositTesting;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sales back-office's entry in the mine tab, which only club staff get. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentDepositTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** The mine tab in a host activity, as the main screen shows it. */
    private static FragmentActivity mineTab() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    @Test
    public void clubStaffOpenTheDashboardFromTheMineTabAndMembersDoNotSeeIt() throws Exception {
        DepositTesting.signIn("13800000004");
        assertEquals(View.GONE, mineTab().findViewById(R.id.depositTv).getVisibility());

        DepositTesting.signIn("13800000000");
        FragmentActivity tab = mineTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.depositTv).getVisibility());
        tab.findViewById(R.id.depositTv).performClick();
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(DepositHomepageActivity.class.getName(), started.getComponent().getClassName());
    }
}
