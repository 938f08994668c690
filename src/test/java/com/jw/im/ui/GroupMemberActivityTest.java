package com.jw.im.ui;

import static app.chat.ChatFixture.findText;
import static app.chat.ChatFixture.messages;
import static com.jw.im.ui.GroupManageMessageActivityTest.imMembers;
import static com.jw.im.ui.GroupManageMessageActivityTest.serverMembers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.chat.ChatFixture;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Group members: the owner adds a friend and removes a member; the list shows the IM group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {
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

    /** The tile or row at position, bound as the list would bind it. */
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theOwnerAddsAFriendAndRemovesAMember() throws Exception {
        // a group I made in the IM with 2 and 4, which the server has no members of yet
        TIMGroupManagerExt.getInstance().createGroup("Public", "gm1", "晨练群", Arrays.asList("2", "4"), null);
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class).putExtra("intent_string", "gm1");
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        RecyclerView grid = members.findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter().getItemCount() == 5);
        assertTrue(findText(item(grid, 1), "李娜") != null);
        assertTrue(findText(members.getWindow().getDecorView(), "群成员(3)") != null);

        // the add tile: friends picked in AddTrainFriendActivity join
        item(grid, 3).findViewById(R.id.headIv).performClick();
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals("com.alnolin.train.activity.AddTrainFriendActivity", pick.getComponent().getClassName());
        HashMap<String, Object> friend = new HashMap<>();
        friend.put("user_id", "5");
        friend.put("username", "陈静");
        ArrayList<HashMap<String, Object>> picked = new ArrayList<>();
        picked.add(friend);
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_int", picked));
        Backend.await(() -> grid.getAdapter().getItemCount() == 6);
        assertTrue(findText(item(grid, 3), "陈静") != null);
        assertTrue(findText(members.getWindow().getDecorView(), "群成员(4)") != null);
        assertTrue(imMembers("gm1").contains("5"));
        assertTrue(serverMembers("gm1").contains("5"));
        List<TIMMessage> notices = messages(TIMConversationType.Group, "gm1");
        String notice = new String(((TIMCustomElem) notices.get(notices.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8);
        assertTrue(notice, notice.contains("\"userAction\":23") && notice.contains("陈静加入了群聊"));

        // the remove tile: 陈静 is ticked and removed
        item(grid, 5).findViewById(R.id.headIv).performClick();
        Intent remove = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(DelGroupMemberActivity.class.getName(), remove.getComponent().getClassName());
        DelGroupMemberActivity del = Robolectric.buildActivity(DelGroupMemberActivity.class, remove).setup().get();
        RecyclerView rows = del.findViewById(R.id.recyclerView);
        Backend.await(() -> rows.getAdapter().getItemCount() == 4);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = item(rows, i);
            if (findText(row, "陈静") != null) {
                row.findViewById(R.id.itemView).performClick();
            }
        }
        del.findViewById(R.id.NavBar_RightText).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), del.getString(R.string.Confirm)).performClick();
        Backend.await(del::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(del).getResultCode());
        assertFalse(imMembers("gm1").contains("5"));
        assertFalse(serverMembers("gm1").contains("5"));

        shadowOf(members).receiveResult(remove, Activity.RESULT_OK, null);
        Backend.await(() -> grid.getAdapter().getItemCount() == 5);
    }
}
