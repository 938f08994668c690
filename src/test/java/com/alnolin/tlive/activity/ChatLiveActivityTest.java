package com.alnolin.tlive.activity;

import static app.chat.ChatFixture.findText;
import static app.chat.ChatFixture.fromUser;
import static app.chat.ChatFixture.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.ChatFixture;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chat: sending text, a picture and a voice note, the draft, and a red packet received. */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        ChatFixture.signIn();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private static ActivityController<ChatLiveActivity> open(String peer, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatLiveActivity.class)
                .putExtra("identify", peer).putExtra("type", TIMConversationType.C2C).putExtra("name", name);
        return Robolectric.buildActivity(ChatLiveActivity.class, intent).setup();
    }

    /** The row the chat shows for position. */
    private static View row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void sendsATextAPictureAndAVoiceNote() throws Exception {
        ChatLiveActivity chat = open("601", "王五").get();
        ((EditText) chat.findViewById(R.id.inputEt)).setText("晚上一起跑步");
        chat.findViewById(R.id.sendTv).performClick();
        Backend.await(() -> messages(TIMConversationType.C2C, "601").size() == 1);
        assertEquals("晚上一起跑步", ((TIMTextElem) messages(TIMConversationType.C2C, "601").get(0).getElement(0)).getText());
        assertEquals("", ((EditText) chat.findViewById(R.id.inputEt)).getText().toString());
        Backend.await(() -> ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount() == 1);
        assertNotNull(findText(row(chat, 0), "晚上一起跑步"));

        // a picture from the gallery
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        File picture = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        chat.findViewById(R.id.imageTv).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.await(() -> messages(TIMConversationType.C2C, "601").size() == 2);
        TIMImageElem image = (TIMImageElem) messages(TIMConversationType.C2C, "601").get(1).getElement(0);
        assertEquals(4, new File(image.getPath()).length());

        // a voice note held for two seconds
        chat.findViewById(R.id.voiceSwitchTv).performClick();
        View voice = chat.findViewById(R.id.voiceTv);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Release to send", ((TextView) voice).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.await(() -> messages(TIMConversationType.C2C, "601").size() == 3);
        TIMSoundElem sound = (TIMSoundElem) messages(TIMConversationType.C2C, "601").get(2).getElement(0);
        assertEquals(2, sound.getDuration());
        Backend.await(() -> ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount() == 3);
        assertNotNull(findText(row(chat, 2), "2\u2019"));
    }

    @Test
    public void aTextToAChatGroupOfTheDataFileReachesItsMembers() {
        // g1001, the chat group of the live room: 李娜, me and 刘洋 in the data file
        ChatLiveActivity chat = Robolectric.buildActivity(ChatLiveActivity.class, new Intent(app, ChatLiveActivity.class)
                .putExtra("identify", "g1001").putExtra("type", TIMConversationType.Group).putExtra("name", "晨间瑜伽")).setup().get();
        ((EditText) chat.findViewById(R.id.inputEt)).setText("大家早");
        chat.findViewById(R.id.sendTv).performClick();
        ShadowLooper.idleMainLooper();
        List<TIMMessage> received = new ArrayList<>();
        ChatFixture.as("2", () -> received.addAll(messages(TIMConversationType.Group, "g1001")));
        assertEquals("大家早", ((TIMTextElem) received.get(received.size() - 1).getElement(0)).getText());
        assertEquals("张伟", received.get(received.size() - 1).getSenderProfile().getNickName());
    }

    @Test
    public void anEmptyTextIsNotSentAndAShortVoiceNoteIsDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatLiveActivity chat = open("602", "赵六").get();
        ((EditText) chat.findViewById(R.id.inputEt)).setText("   ");
        chat.findViewById(R.id.sendTv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.voiceSwitchTv).performClick();
        View voice = chat.findViewById(R.id.voiceTv);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(messages(TIMConversationType.C2C, "602").isEmpty());
    }

    @Test
    public void textLeftUnsentStaysAsTheDraftAndComesBack() {
        ActivityController<ChatLiveActivity> first = open("603", "孙七");
        ((EditText) first.get().findViewById(R.id.inputEt)).setText("明天见");
        first.pause().stop().destroy();
        TIMConversationExt ext = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "603"));
        assertEquals("明天见", ((TIMTextElem) ext.getDraft().getElems().get(0)).getText());

        ActivityController<ChatLiveActivity> second = open("603", "孙七");
        EditText input = second.get().findViewById(R.id.inputEt);
        assertEquals("明天见", input.getText().toString());
        input.setText("");
        second.pause();
        assertNull(ext.getDraft());
    }

    @Test
    public void aReceivedRedPacketIsTakenAndShowsItsDetail() throws Exception {
        fromUser("2", ChatFixture.custom("{\"userAction\":8,\"nickName\":\"李娜\",\"redpack\":{\"redpack_id\":\"1\","
                + "\"user_id\":\"2\",\"username\":\"李娜\",\"icon_url\":\"pic/user2.jpg\",\"packet_desc\":\"恭喜发财\",\"type\":1}}"));
        ChatLiveActivity chat = open("2", "李娜").get();
        ShadowLooper.idleMainLooper();
        View card = row(chat, 0);
        assertNotNull(findText(card, "恭喜发财"));
        ((View) findText(card, "恭喜发财").getParent().getParent()).performClick();

        Backend.await(() -> detailDialog() != null);
        Dialog detail = detailDialog();
        assertEquals("李娜的红包", ((TextView) detail.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("恭喜发财", ((TextView) detail.findViewById(R.id.contentTv)).getText().toString());
        // the sender hears that I took it (userAction 10, a normal packet)
        List<TIMMessage> sent = messages(TIMConversationType.C2C, "2");
        TIMMessage notice = sent.get(sent.size() - 1);
        assertTrue(notice.isSelf());
        assertTrue(new String(((com.tencent.imsdk.TIMCustomElem) notice.getElement(0)).getData(), "UTF-8").contains("\"userAction\":10"));
    }

    /** The red packet detail once it shows its packet. */
    private static Dialog detailDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView name = dialog.findViewById(R.id.nameTv);
            if (dialog.isShowing() && name != null && name.length() > 0) {
                return dialog;
            }
        }
        return null;
    }
}
