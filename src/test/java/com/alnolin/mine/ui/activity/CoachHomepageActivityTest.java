package com.alnolin.mine.ui.activity;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.shown;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.alnolin.app.Backend;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.coach.CoachTesting;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A coach's public page: profile, badges and own posts; the other tab the training pictures. */
@RunWith(RobolectricTestRunner.class)
public class CoachHomepageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void showsTheCoachsProfileBadgesPostsAndPictures() throws Exception {
        CoachHomepageActivity page = Robolectric.buildActivity(CoachHomepageActivity.class,
                new Intent().putExtra("intent_string", "1")).setup().get();
        Backend.await(() -> shows(page, "张伟") && shows(page, "减脂期饮食三原则。") && shows(page, "初次打卡"));
        assertTrue(shows(page, "专长：减脂塑形"));
        assertFalse("another user's post", shows(page, "今天的晨练分享：拜日式十二组。"));

        page.findViewById(R.id.imagesTab).performClick();
        shown(page);
        GridView pictures = page.findViewById(R.id.recyclerView);
        Backend.await(() -> pictures.getAdapter().getCount() == 1);
        assertTrue(pictures.isShown());
        assertFalse(shows(page, "减脂期饮食三原则。"));
        assertEquals(1, pictures.getChildCount());
    }
}
