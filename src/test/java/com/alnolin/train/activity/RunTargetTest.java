package com.alnolin.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnolin.train.R;
import com.alnolin.train.fragment.TargetCalorieFragment;
import com.alnolin.train.fragment.TargetDistanceFragment;
import com.alnolin.train.fragment.TargetTimeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting a run target: distance, time or calories, then the countdown into the run. */
@RunWith(RobolectricTestRunner.class)
public class RunTargetTest {

    /** The target screen as the exercise tab opens it, for a ride (sport 2), on the given kind. */
    private static ChangTargetActivity openOn(int radioId) {
        ChangTargetActivity screen = Robolectric.buildActivity(ChangTargetActivity.class,
                new Intent().putExtra("intent_int", 2)).setup().get();
        screen.findViewById(radioId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The start button of the kind shown (the others are hidden, not gone). */
    private static Intent start(ChangTargetActivity screen, String tag) {
        screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.startTv).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aDistanceTargetCountsDownIntoTheRunWithItsExtras() {
        ChangTargetActivity screen = openOn(R.id.distanceRb);
        assertEquals("3.25", ((TextView) screen.findViewById(R.id.distanceTv)).getText().toString());
        Intent countdown = start(screen, TargetDistanceFragment.TAG);
        assertEquals(StartRunDownActivity.class.getName(), countdown.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        StartRunDownActivity down = Robolectric.buildActivity(StartRunDownActivity.class, countdown).setup().get();
        assertEquals("3", ((TextView) down.findViewById(R.id.countTv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", ((TextView) down.findViewById(R.id.countTv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent run = shadowOf(down).getNextStartedActivity();
        assertEquals(RuningActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(2, run.getIntExtra("intent_int", -1));
        assertEquals(1, run.getIntExtra("intent_bean", -1));
        assertEquals("3.25", run.getStringExtra("intent_string"));
        assertTrue(down.isFinishing());
    }

    @Test
    public void timeAndCalorieTargetsSendMinutesAndKilocalories() {
        Intent time = start(openOn(R.id.timeRb), TargetTimeFragment.TAG);
        assertEquals(2, time.getIntExtra("intent_bean", -1));
        assertEquals("30", time.getStringExtra("intent_string"));

        Intent calorie = start(openOn(R.id.calorieRb), TargetCalorieFragment.TAG);
        assertEquals(3, calorie.getIntExtra("intent_bean", -1));
        assertEquals("150", calorie.getStringExtra("intent_string"));
    }
}
