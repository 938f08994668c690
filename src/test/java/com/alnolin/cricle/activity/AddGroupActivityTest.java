package com.alnolin.cricle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.chat.ChatFixture;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.live.R;
import com.alnolin.stub.server.StandInServer;
import com.jw.im.ui.GroupManageMessageActivityTest;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A scanned group code: the group is shown and joining makes the user a member. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {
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

    private static String text(AddGroupActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScannedGroupAndJoinsIt() throws Exception {
        ChatFixture.as("2", () -> TIMGroupManagerExt.getInstance().createGroup("ChatRoom", "gscan1", "夜跑群", new ArrayList<>(), null));
        AddGroupActivity page = Robolectric.buildActivity(AddGroupActivity.class,
                new Intent().putExtra("intent_int", "gscan1")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("夜跑群", text(page, R.id.add_group_name));

        page.findViewById(R.id.add_group_join).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已申请加入", text(page, R.id.add_group_result));
        boolean member = false;
        for (TIMGroupMemberInfo info : TIMGroupManagerExt.getInstance().memberList("gscan1")) {
            member |= ChatFixture.ME.equals(info.getUser());
        }
        assertTrue(member);
        // the server records the member too, so the owner can remove it (DelGroupMemberActivity asks the server first)
        MachineLink.awaitRequestsDone();
        assertTrue(GroupManageMessageActivityTest.serverMembers("gscan1").contains(ChatFixture.ME));
    }
}
