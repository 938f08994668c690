package com.alnolin.cricle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.chat.ChatFixture;

import com.alnolin.app.Backend;
import com.alnolin.live.R;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.activity.ChatLiveActivity;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Only the signed-in user's groups are listed; a tap opens that group's chat. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        ChatFixture.signIn();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void listsMyGroupsAndOpensTheChat() {
        TIMGroupManagerExt.getInstance().createGroup("Public", "gmine1", "力量群", new ArrayList<>(), null);
        ChatFixture.as("3", () -> TIMGroupManagerExt.getInstance().createGroup("Public", "gother1", "别人的群", new ArrayList<>(), null));
        ShadowLooper.idleMainLooper();
        MyGroupsActivity page = Robolectric.buildActivity(MyGroupsActivity.class,
                new Intent().putExtra("intent_int", 1)).setup().get();
        ListView list = page.findViewById(R.id.my_groups_list);
        // The IM stand-in lives for the whole run, so groups of earlier tests may be listed too.
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i));
        }
        assertTrue(names.contains("力量群"));
        assertFalse(names.contains("别人的群"));

        list.performItemClick(null, names.indexOf("力量群"), 0);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatLiveActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("gmine1", chat.getStringExtra("identify"));
    }
}
