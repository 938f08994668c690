package com.jw.im.ui;

import static app.chat.ChatFixture.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.ChatFixture;
import app.chat.message.PendencyInfo;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.ui.activity.MessageActivity;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.qcloud.presentation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Group join requests: the group notice in the conversation list, one request accepted, one refused. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageMessageActivityTest {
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

    static List<String> imMembers(String group) {
        List<String> users = new ArrayList<>();
        for (TIMGroupMemberInfo info : TIMGroupManagerExt.getInstance().memberList(group)) {
            users.add(info.getUser());
        }
        return users;
    }

    /** The user ids the server lists as members of group. */
    public static List<String> serverMembers(String group) throws Exception {
        AtomicReference<List<String>> users = new AtomicReference<>();
        ApiClient.getInstance().searchMembers("searchMembers", group, "", 1, response -> {
            List<String> ids = new ArrayList<>();
            List<Map<String, Object>> rows = JsonMapUtils.getList(response.getResultMap(), "members");
            for (Map<String, Object> row : rows) {
                ids.add(JsonMapUtils.getString(row, "user_id"));
            }
            users.set(ids);
        });
        Backend.await(() -> users.get() != null);
        return users.get();
    }

    @Test
    public void aJoinRequestIsAcceptedAndAnotherRefused() throws Exception {
        TIMGroupManagerExt.getInstance().createGroup("Public", "gc3", "晨跑群", new ArrayList<>(), null);
        ShadowLooper.idleMainLooper();
        as("4", () -> TIMGroupManagerExt.getInstance().applyJoinGroup("gc3", "我想一起跑", null));
        as("5", () -> TIMGroupManagerExt.getInstance().applyJoinGroup("gc3", "带我一个", null));

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        ListView conversations = messages.findViewById(R.id.list);
        Backend.await(() -> position(conversations, "群系统消息") >= 0);
        int notices = position(conversations, "群系统消息");
        conversations.performItemClick(null, notices, notices);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(GroupManageMessageActivity.class.getName(), open.getComponent().getClassName());

        GroupManageMessageActivity screen = Robolectric.buildActivity(GroupManageMessageActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        PendencyInfo fromFour = request(list, "4");
        PendencyInfo fromFive = request(list, "5");
        assertEquals("我想一起跑", fromFour.requestMsg);
        assertEquals(TIMGroupPendencyHandledStatus.NOT_HANDLED, fromFour.handledStatus);

        rowOf(list, fromFour).findViewById(R.id.status).performClick();
        Backend.await(() -> fromFour.handledStatus == TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
        assertEquals(TIMGroupPendencyOperationType.ACCEPT, fromFour.operationType);
        assertTrue(imMembers("gc3").contains("4"));
        assertTrue(serverMembers("gc3").contains("4"));
        assertEquals(View.GONE, rowOf(list, fromFour).findViewById(R.id.repulse).getVisibility());

        rowOf(list, fromFive).findViewById(R.id.repulse).performClick();
        Backend.await(() -> fromFive.operationType == TIMGroupPendencyOperationType.REFUSE);
        assertFalse(imMembers("gc3").contains("5"));
        assertFalse(serverMembers("gc3").contains("5"));
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static PendencyInfo request(ListView list, String fromUser) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PendencyInfo info = (PendencyInfo) list.getAdapter().getItem(i);
            if (fromUser.equals(info.fromUser)) {
                return info;
            }
        }
        throw new AssertionError("no request from " + fromUser);
    }

    private static View rowOf(ListView list, PendencyInfo info) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == info) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row");
    }
}
