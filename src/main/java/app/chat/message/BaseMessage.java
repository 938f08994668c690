package app.chat.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.chat.adapter.MessageAdapter;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 消息基类：包装一条 IM 消息，并把它画进聊天列表的一行。
 * Subclasses build their content in showMessage: bindHolder first resets the reused row, then
 * the content goes into getContentLayout (the bubble on the sender's side).
 */
public abstract class BaseMessage {

    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The other side of the conversation: the user of a one-to-one chat (the sender "0" for
     * system notices), or the group.
     */
    public String getId() {
        return message.getConversation().getPeer();
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 在聊天列表中显示消息
     */
    public void render(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        showMessage(viewHolder, context);
    }

    public abstract void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context);

    /**
     * 点击消息气泡
     */
    public abstract void onClick();

    /**
     * 消息摘要（会话列表、通知里显示）。Messages without a text of their own have none, unless
     * recalled.
     */
    public String getSummary() {
        String userDefine = getCustomSummary();
        return userDefine == null ? "" : userDefine;
    }

    /**
     * Resets the reused row for this message: only the panel of the sender's side shows, the
     * system line and the custom area are hidden, and the bubble is emptied and taps go to
     * onClick. In group chats the sender's nickname shows above others' messages.
     */
    public void bindHolder(MessageAdapter.MessageViewHolder viewHolder) {
        viewHolder.systemMessageView.setVisibility(View.GONE);
        viewHolder.customView.removeAllViews();
        viewHolder.customView.setVisibility(View.GONE);
        viewHolder.unreadIcon.setVisibility(View.GONE);
        viewHolder.rightDescView.setVisibility(View.GONE);
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            TIMUserProfile profile = message.getSenderProfile();
            if (message.getConversation().getType() == TIMConversationType.Group && profile != null) {
                viewHolder.senderName.setVisibility(View.VISIBLE);
                viewHolder.senderName.setText(profile.getNickName().isEmpty() ? profile.getIdentifier() : profile.getNickName());
            } else {
                viewHolder.senderName.setVisibility(View.GONE);
            }
        }
        RelativeLayout bubble = getContentLayout(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(v -> onClick());
    }

    /**
     * 消息气泡：自己的在右边，别人的在左边
     */
    public RelativeLayout getContentLayout(MessageAdapter.MessageViewHolder viewHolder) {
        return isSelf() ? viewHolder.rightMessageLayout : viewHolder.leftMessageLayout;
    }

    /**
     * 发送状态：发送中显示进度，失败显示错误图标
     */
    public void showSendStatus(MessageAdapter.MessageViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        viewHolder.sendingProgress.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.sendErrorIcon.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    /**
     * A recalled message shows only the recall notice on the system line. Returns true when it
     * did, so the caller stops drawing.
     */
    public boolean handleRevoked(MessageAdapter.MessageViewHolder viewHolder) {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.customView.setVisibility(View.GONE);
        viewHolder.systemMessageView.setVisibility(View.VISIBLE);
        viewHolder.systemMessageView.setText(getCustomSummary());
        return true;
    }

    /**
     * The summary that replaces a message's own: the recall notice of a recalled message, else
     * null.
     */
    public String getCustomSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return null;
        }
        if (isSelf()) {
            return "你撤回了一条消息";
        }
        TIMUserProfile profile = message.getSenderProfile();
        String name = profile == null ? "" : profile.getNickName().isEmpty() ? profile.getIdentifier() : profile.getNickName();
        return "\"" + name + "\"撤回了一条消息";
    }
}
