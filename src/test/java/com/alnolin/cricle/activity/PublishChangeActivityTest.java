package com.alnolin.cricle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.R;
import com.alnolin.live.Screens;
import com.alnolin.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post from the home feed, and an article's upvoters. */
@RunWith(RobolectricTestRunner.class)
public class PublishChangeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000000");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    @Test
    public void anEmptyPostIsRefusedAndATextPostIsPublished() throws Exception {
        PublishChangeActivity page = Robolectric.buildActivity(PublishChangeActivity.class).setup().get();
        page.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((TextView) page.findViewById(R.id.contentEt)).setText("今天跑了十公里");
        page.findViewById(R.id.NavBar_RightText).performClick();
        Backend.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theUpvotersOfAnArticleAreListed() throws Exception {
        VotesActivity votes = Robolectric.buildActivity(VotesActivity.class,
                new Intent().putExtra("intent_string", "1")).setup().get();
        Backend.await(() -> Screens.shows(votes, "陈静"));
    }
}
