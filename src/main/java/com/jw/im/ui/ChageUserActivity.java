package com.jw.im.ui;

import android.view.View;
import android.widget.ListView;

import app.chat.adapter.ContactAdapter;
import app.chat.message.BaseMessage;
import app.chat.message.Conversation;
import app.chat.message.NormalConversation;
import app.chat.message.TextMessage;
import app.chat.message2.MessageFactory;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.FileUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.presentation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发消息：extras "identify" and "type" name the chat the message is in, "msgId" the message.
 * It shows what is forwarded (a picture or a video's snapshot in iv, else its summary) and the
 * chats to send it to; a tap on one sends it there, with the note typed as a second message,
 * and the screen closes when the message went out.
 */
public class ChageUserActivity extends BaseActivity {

    CommonViewHolder viewHolder;

    private TIMMessage forwarded;
    private final List<Conversation> targets = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_chage_user;
    }

    @Override
    protected void initView() {
        viewHolder = viewUtils;
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("转发给");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        ListView listView = (ListView) viewUtils.getView(R.id.listView);
        adapter = new ContactAdapter(this, R.layout.item_contact, targets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> confirm(targets.get(position)));
    }

    @Override
    protected void initData() {
        TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
        String identify = getIntent().getStringExtra("identify");
        final String msgId = getIntent().getStringExtra("msgId");
        TIMManager.getInstance().getConversation(type, identify).getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                toast(desc);
                finish();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (TIMMessage message : messages) {
                    if (message.getMsgId().equals(msgId)) {
                        showForwarded(message);
                        break;
                    }
                }
            }
        });
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() != TIMConversationType.System) {
                targets.add(new NormalConversation(conversation));
            }
        }
        // the names and avatars come in with the profile lookups, which answer before this
        viewUtils.getView(R.id.listView).post(adapter::notifyDataSetChanged);
    }

    private void showForwarded(TIMMessage message) {
        forwarded = message;
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMImageElem) {
            TIMImage image = ((TIMImageElem) elem).getImageList().get(0);
            image.getImage(FileUtils.getCacheFilePath(image.getUuid()), new ChageUserAvatarCallback(this, image.getUuid()));
        } else if (elem instanceof TIMVideoElem) {
            TIMVideoElem video = (TIMVideoElem) elem;
            video.getSnapshotInfo().getImage(FileUtils.getCacheFilePath(video.getSnapshotInfo().getUuid()), new ChageUserVideoCallback(this, video));
        } else {
            viewHolder.setVisible(R.id.iv, false);
        }
        BaseMessage baseMessage = MessageFactory.createMessage(message);
        viewHolder.setText(R.id.contentTv, baseMessage == null ? "" : baseMessage.getSummary());
    }

    private void confirm(final Conversation target) {
        if (forwarded == null) {
            return;
        }
        DialogHelper.getInstance().showConfirm(this, "发送给 " + target.getTitle() + "？", result -> {
            if (result == DialogHelper.ConfirmResult.RIGHT) {
                forward(target);
            }
        });
    }

    private void forward(Conversation target) {
        showLoding();
        TIMConversation conversation = TIMManager.getInstance().getConversation(target.getConversationType(), target.getPeer());
        TIMMessage copy = new TIMMessage();
        for (int i = 0; i < forwarded.getElementCount(); i++) {
            copy.addElement(forwarded.getElement(i));
        }
        conversation.sendMessage(copy, new ChageUserMessageCallback(this));
        String note = viewUtils.getText(R.id.et_leave).toString().trim();
        if (!note.isEmpty()) {
            conversation.sendMessage(new TextMessage(note).getMessage(), new ChageUserQuietCallback(this));
        }
    }

    /**
     * The forwarded message has an answer: the loading and the screen close.
     */
    @Override
    public void closeLoding() {
        super.closeLoding();
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
