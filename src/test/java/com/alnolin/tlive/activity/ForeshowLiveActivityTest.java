package com.alnolin.tlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.Screens;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An announced live: its page, the share sheet and the poster. */
@RunWith(RobolectricTestRunner.class)
public class ForeshowLiveActivityTest {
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
    public void showsTheAnnouncementAndMakesItsPoster() throws Exception {
        ForeshowLiveActivity page = Robolectric.buildActivity(ForeshowLiveActivity.class, new Intent()
                .putExtra("file_id", "s1004").putExtra("room_title", "周末瑜伽")
                .putExtra("cover_pic", "pic/live1.jpg").putExtra("intent_string", "2030-06-01 09:00:00")).setup().get();
        assertEquals("周末瑜伽", ((TextView) page.findViewById(R.id.contentTv)).getText().toString());
        assertEquals("2030-06-01 09:00:00", ((TextView) page.findViewById(R.id.timeTv)).getText().toString());

        page.findViewById(R.id.NavBar_RightFirst).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView poster = Screens.findText(Screens.layout(sheet.getWindow().getDecorView()), "生成海报");
        assertNotNull(Screens.findText(sheet.getWindow().getDecorView(), "微信好友"));
        poster.performClick();

        // The poster comes back from app/videoSpreadImage and shows with its save button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing()
                && Screens.findText(Screens.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                page.getString(R.string.Confirm)) != null);
    }
}
