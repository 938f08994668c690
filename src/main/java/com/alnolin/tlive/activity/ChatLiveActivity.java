package com.alnolin.tlive.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.chat.adapter.MessageAdapter;
import app.chat.message.BaseMessage;
import app.chat.message.ImageMessage;
import app.chat.message.TextMessage;
import app.chat.message.VoiceMessage;
import app.chat.message2.MediaType;
import app.chat.message2.MessageFactory;
import app.redpacket.activity.SendRedPacketActivity;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.tlive.R;
import com.jw.im.ui.ChageUserActivity;
import com.jw.im.ui.GroupMemberActivity;
import com.ralrolor.projectframe.util.FileUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天：单聊或群聊。Extras: "identify" (the user or group), "type" (TIMConversationType, C2C when
 * absent), "name" (the title) and "faceUrl" (the other user's avatar). Sends text, pictures,
 * voice notes and red packets; an unsent text is kept as the conversation's draft.
 */
public class ChatLiveActivity extends BaseActivity implements Observer {

    /** The request code of the gallery that systemPhoto opens. */
    private static final int REQUEST_PICTURE = 65281;
    /** A voice note must be at least this long, in milliseconds. */
    private static final long MIN_VOICE_MILLIS = 1000;

    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;
    private final List<BaseMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView listView;
    private EditText inputEt;

    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;

    /**
     * 打开聊天
     */
    public static void navToChat(Activity activity, String identify, TIMConversationType type, String name, String faceUrl) {
        Intent intent = new Intent(activity, ChatLiveActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("faceUrl", faceUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_chat_live;
    }

    @Override
    protected void initView() {
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        if (type == TIMConversationType.Group) {
            navBar.setupRightTextTitle("成员", getIntent().getStringExtra("name"));
            navBar.setOnNavBarClick(position -> {
                if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                    finish();
                } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                    startActivity(new Intent(this, GroupMemberActivity.class).putExtra("intent_string", identify));
                }
            });
        } else {
            navBar.setTitle(getIntent().getStringExtra("name"));
            navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        }

        listView = (ListView) viewUtils.getView(R.id.list);
        inputEt = (EditText) viewUtils.getView(R.id.inputEt);
        viewUtils.setOnClickListener(R.id.sendTv, this);
        viewUtils.setOnClickListener(R.id.imageTv, this);
        viewUtils.setOnClickListener(R.id.redPacketTv, this);
        viewUtils.setOnClickListener(R.id.voiceSwitchTv, this);
        viewUtils.getView(R.id.voiceTv).setOnTouchListener((v, event) -> onVoiceTouch(event));
        registerForContextMenu(listView);
    }

    @Override
    protected void initData() {
        conversation = TIMManager.getInstance().getConversation(type, identify);
        adapter = new MessageAdapter(this, R.layout.item_message, messages, getIntent().getStringExtra("faceUrl"));
        listView.setAdapter(adapter);
        MessageEvent.getInstance().addObserver(this);

        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        if (draft != null) {
            inputEt.setText(TextMessage.buildSpannable(draft.getElems(), this));
        }

        // The newest 20 messages, shown oldest first; everything here is read from now on.
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    BaseMessage message = MessageFactory.createMessage(list.get(i));
                    if (message != null) {
                        messages.add(message);
                    }
                }
                adapter.notifyDataSetChanged();
                conversation.setReadMessage(null, null);
            }
        });
    }

    /**
     * New messages: those of this conversation join the list; null only redraws it.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        if (message.getConversation() == null || message.getConversation().getType() != type
                || !identify.equals(message.getConversation().getPeer())) {
            return;
        }
        BaseMessage baseMessage = MessageFactory.createMessage(message);
        if (baseMessage != null) {
            messages.add(baseMessage);
            adapter.notifyDataSetChanged();
        }
        conversation.setReadMessage(message, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendTv) {
            sendText();
        } else if (id == R.id.imageTv) {
            systemPhoto();
        } else if (id == R.id.redPacketTv) {
            startActivity(new Intent(this, SendRedPacketActivity.class)
                    .putExtra("identify", identify).putExtra("type", type));
        } else if (id == R.id.voiceSwitchTv) {
            boolean voice = inputEt.getVisibility() == View.VISIBLE;
            viewUtils.setVisible(R.id.inputEt, !voice);
            viewUtils.setVisible(R.id.sendTv, !voice);
            viewUtils.setVisible(R.id.voiceTv, voice);
            viewUtils.setText(R.id.voiceSwitchTv, voice ? "Keyboard" : "Voice");
        }
    }

    /**
     * 发送文本：空白的文本不发送
     */
    private void sendText() {
        Editable text = inputEt.getText();
        if (text.toString().trim().isEmpty()) {
            toast("不能发送空白消息");
            return;
        }
        send(new TextMessage(text).getMessage());
        inputEt.setText("");
    }

    /**
     * Sends to this conversation. A sent message reaches this list and the conversation list
     * through MessageEvent; a failure is shown.
     */
    private void send(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                toast("发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                MessageEvent.getInstance().onNewMessage(sent);
            }
        });
    }

    /**
     * 按住说话：按下开始录音，松开发送，移出或取消则放弃。
     */
    private boolean onVoiceTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isPermissionGranted(200, Manifest.permission.RECORD_AUDIO)) {
                    startRecording();
                }
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(false);
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        voiceFile = FileUtils.createTempFile(MediaType.AUDIO.toString());
        if (voiceFile == null) {
            toast("无法录音");
            return;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            voiceStart = SystemClock.elapsedRealtime();
            viewUtils.setText(R.id.voiceTv, "Release to send");
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            toast("无法录音");
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - voiceStart;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was captured
            recorded = false;
        }
        recorder.release();
        recorder = null;
        viewUtils.setText(R.id.voiceTv, "Hold to talk");
        if (!send) {
            voiceFile.delete();
        } else if (!recorded || millis < MIN_VOICE_MILLIS) {
            voiceFile.delete();
            toast("说话时间太短");
        } else {
            send(new VoiceMessage((millis + 500) / 1000, voiceFile.getAbsolutePath()).getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                toast("图片读取失败");
            } else {
                send(new ImageMessage(file.getAbsolutePath()).getMessage());
            }
        }
    }

    /**
     * The picked picture, copied into the cache so the message keeps a file of its own.
     */
    private File copyToCache(Uri uri) {
        File file = FileUtils.createTempFile(MediaType.IMG.toString());
        if (file == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, "转发");
    }

    /**
     * 转发：opens the forward screen for the message held down.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, ChageUserActivity.class)
                    .putExtra("identify", identify)
                    .putExtra("type", type)
                    .putExtra("msgId", messages.get(info.position).getMessage().getMsgId()));
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Text left in the input is kept as the conversation's draft; an empty input clears it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (inputEt.getText().length() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            TIMMessage message = new TextMessage(inputEt.getText()).getMessage();
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                draft.addElem(elem);
            }
            conversationExt.setDraft(draft);
        } else {
            conversationExt.setDraft(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
        if (recorder != null) {
            stopRecording(false);
        }
    }
}
