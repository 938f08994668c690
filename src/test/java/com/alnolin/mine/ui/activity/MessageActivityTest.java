package com.alnolin.mine.ui.activity;

import static app.chat.ChatFixture.findText;
import static app.chat.ChatFixture.fromUser;
import static app.chat.ChatFixture.nickname;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.ChatFixture;

import com.alnolin.app.AppContext;
import com.alnolin.app.Backend;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.activity.ChatLiveActivity;
import com.ralrolor.projectframe.util.DensityUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** Messages: the conversation list with unread counts and drafts, and the notification in the background. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        ChatFixture.signIn();
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().setOfflinePushListener(null);
        Backend.stop(server);
    }

    /** The row of the conversation list titled name, or null. */
    private static View row(MessageActivity activity, String name) {
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listsConversationsWithUnreadCountsAndDraftsAndOpensTheChat() throws Exception {
        nickname("501", "周八");
        fromUser("501", ChatFixture.text("在吗"));
        fromUser("501", ChatFixture.text("周末约跑"));
        // 王强 is a user of the data file: the IM knows his name
        fromUser("3", ChatFixture.text("收到"));
        // a draft counts once it is newer than the last message (IM times are in seconds)
        Thread.sleep(1100);
        TIMMessageDraft draft = new TIMMessageDraft();
        draft.addElem(ChatFixture.text("好的，周六见").getElement(0));
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3")).setDraft(draft);

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        Backend.await(() -> row(activity, "周八") != null && row(activity, "王强") != null);

        View first = row(activity, "周八");
        assertEquals("周末约跑", ((TextView) first.findViewById(R.id.last_message)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.unread_num)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_num).getVisibility());
        assertEquals("[Draft] 好的，周六见", ((TextView) row(activity, "王强").findViewById(R.id.last_message)).getText().toString());

        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("周八".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString())) {
                list.performItemClick(null, i, i);
            }
        }
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatLiveActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("501", chat.getStringExtra("identify"));
        assertEquals("周八", chat.getStringExtra("name"));
    }

    /** A message from user (named name) that came at time. */
    private static void lastMessageAt(String user, String name, Calendar time) {
        nickname(user, name);
        fromUser(user, ChatFixture.text("在吗"));
        List<TIMMessage> messages = ChatFixture.messages(TIMConversationType.C2C, user);
        ReflectionHelpers.setField(messages.get(messages.size() - 1), "timestamp", time.getTimeInMillis() / 1000);
    }

    private static String date(Calendar time) {
        return (time.get(Calendar.MONTH) + 1) + "-" + time.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void eachRowShowsWhenItsLastMessageCame() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar daysAgo = Calendar.getInstance();
        daysAgo.add(Calendar.DAY_OF_MONTH, -3);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastMessageAt("511", "钱一", now);
        lastMessageAt("512", "孙二", daysAgo);
        lastMessageAt("513", "李三", lastYear);

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        Backend.await(() -> row(activity, "钱一") != null && row(activity, "孙二") != null && row(activity, "李三") != null);
        assertEquals(DensityUtil.formatTime(now.getTimeInMillis()), time(row(activity, "钱一")));
        assertEquals((daysAgo.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "" : daysAgo.get(Calendar.YEAR) + "-") + date(daysAgo),
                time(row(activity, "孙二")));
        assertEquals(lastYear.get(Calendar.YEAR) + "-" + date(lastYear), time(row(activity, "李三")));
    }

    private static String time(View row) {
        return ((TextView) row.findViewById(R.id.message_time)).getText().toString();
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundPostsANotification() throws Exception {
        // as the main screen sets it up after sign-in
        TIMManager.getInstance().setOfflinePushListener(n -> AppContext.instance3.showNotification(n));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nickname("503", "郑十");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup();

        fromUser("503", ChatFixture.text("在前台"));
        Backend.await(() -> row(controller.get(), "郑十") != null);
        assertNull(shadowOf(manager).getNotification(13));

        controller.pause().stop();
        fromUser("503", ChatFixture.text("晚上跑步吗"));
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(manager).getNotification(13);
        assertNotNull(notification);
        assertEquals("郑十:晚上跑步吗", notification.tickerText.toString());
        assertNotNull(findText(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), "晚上跑步吗"));
    }

    @Test
    public void aClosedListNoLongerTakesMessages() {
        int observers = MessageEvent.getInstance().countObservers();
        Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().pause().stop().destroy();
        assertEquals(observers, MessageEvent.getInstance().countObservers());
    }
}
