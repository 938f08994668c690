package com.alnolin.mine.ui.activity.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alnolin.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coach page offers to become a coach, which shows the state of the application. */
@RunWith(RobolectricTestRunner.class)
public class CoachActivityTest {

    @Test
    public void becomeCoachOpensTheApplicationReview() {
        CoachActivity coach = Robolectric.buildActivity(CoachActivity.class).setup().get();
        coach.findViewById(R.id.becomeCoach).performClick();
        assertEquals(CoachCheckActivity.class.getName(),
                shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
    }
}
