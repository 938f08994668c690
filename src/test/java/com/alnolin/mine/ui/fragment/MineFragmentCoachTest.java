package com.alnolin.mine.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab's coach entries: the coach centre for a coach, the coach page and the application for others. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentCoachTest {

    private FragmentActivity host(String istrainer) {
        ProjectContext.helper.putString("istrainer", istrainer);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    private static String opened(FragmentActivity host) {
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aCoachGoesToTheCoachCentre() {
        FragmentActivity host = host("1");
        assertEquals(View.GONE, host.findViewById(R.id.applyCoachTv).getVisibility());
        host.findViewById(R.id.coachTv).performClick();
        assertEquals("com.alnolin.mine.ui.activity.coach.CoachDetailActivity", opened(host));
    }

    @Test
    public void othersSeeTheCoachPageAndCanApply() {
        FragmentActivity host = host("0");
        host.findViewById(R.id.coachTv).performClick();
        assertEquals("com.alnolin.mine.ui.activity.coach.CoachActivity", opened(host));
        host.findViewById(R.id.applyCoachTv).performClick();
        assertEquals("com.alnolin.mine.ui.activity.coach.BecomeCoachActivity", opened(host));
    }
}
