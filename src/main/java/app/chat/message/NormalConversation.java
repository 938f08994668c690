/*
 * Wraps an IM SDK conversation for a conversation list. The constructor copies the type and peer,
 * then asynchronously fetches the peer's profile for one-to-one chats, or the group details
 * otherwise, and fills label and avatarUrl when the callback arrives, so both stay unset until
 * then. The summary and the timestamp each compare the cached last message, set through
 * setLastMessage, with any draft and pick whichever is newer; a tie goes to the message. Opening
 * looks up the chat activity class by name and passes peer, type, label and avatar URL as extras.
 */
package app.chat.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般Conversation
 */
public class NormalConversation extends Conversation {

    private TIMConversation conversation;
    /**
     * Set only through setLastMessage and null until then, which gives an empty summary and a zero
     * timestamp when there is no draft.
     */
    private BaseMessage lastMessage;


    /**
     * 构造函数
     *
     * @param conversation 会话
     */
    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.conversationType = conversation.getType();
        this.peer = conversation.getPeer();
        // Only C2C goes to the profile lookup; every other type, Invalid included, is queried as a
        // group.
        if (conversationType == TIMConversationType.C2C) {
            ArrayList<String> users = new ArrayList<>();
            users.add(peer);
            TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e("NomalConversation", "getUsersProfile failed: " + i + " desc");
                }

                @Override
                public void onSuccess(Object o) {
                    List<TIMUserProfile> result = (List<TIMUserProfile>) o;
                    // Only the first profile is read, matching the single-id request list.
                    label = result.get(0).getNickName();
                    avatarUrl = result.get(0).getFaceUrl();
                    Log.e("NomalConversation", IntentTextHelper.newBuilder("identifier: ").append(result.get(0).getIdentifier())
                            .append(" nickName: ").append(result.get(0).getNickName())
                            .append(" FaceUrl: ").append(result.get(0).getFaceUrl()).toString());
                }
            });
        } else {
            ArrayList<String> groups = new ArrayList<>();
            groups.add(peer);
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(groups, new TIMValueCallBack() {

                @Override
                public void onSuccess(Object o) {
                    List<TIMGroupDetailInfo> result = (List<TIMGroupDetailInfo>) o;
                    label = result.get(0).getGroupName();
                    avatarUrl = result.get(0).getFaceUrl();
                }

                // A failed group lookup is ignored, so label and avatarUrl are not assigned here.
                @Override
                public void onError(int i, String s) {
                }
            });
        }
    }

    /**
     * 同步LastMessage到本地Conversation
     *
     * @param lastMessage 最后一条消息
     */
    public void setLastMessage(BaseMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 获取默认头像资源
     *
     * @return 默认头像资源id
     */
    @Override
    public int getUnreadCount() {
        // Always returns the default head drawable resource id, whatever the conversation.
        return R.drawable.icon_defaul_head;
    }

    /**
     * 获取概要（最后一条消息或草稿）
     *
     * @return 概要
     */
    @Override
    public String getSummary() {

        // A new extension wrapper is built on each call to read the draft state.
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);

        if (conversationExt.hasDraft()) {
            TextMessage mDraM = new TextMessage(conversationExt.getDraft());
            if (lastMessage != null) {
                // For example, a message at 100 and a draft at 120 gives the draft-prefixed text,
                // while a tie at 120 and 120 gives the message summary.
                if (lastMessage.message.timestamp() >= conversationExt.getDraft().getTimestamp()) {
                    return lastMessage.getSummary();
                } else {
                    return ProjectContext.instance.getString(R.string.conversation_draft) + mDraM.getSummary();
                }
            } else {
                return ProjectContext.instance.getString(R.string.conversation_draft) + mDraM.getSummary();
            }
        }


        if (lastMessage == null) {
            return "";
        }
        return lastMessage.getSummary();
    }

    @Override
    public long getTimestamp2() {

        TIMConversationExt conversationExt = new TIMConversationExt(conversation);

        // Same newer-wins rule as getSummary, so the shown time comes from the same source that
        // was chosen for the summary.
        if (conversationExt.hasDraft()) {
            if (lastMessage != null) {
                if (lastMessage.message.timestamp() >= conversationExt.getDraft().getTimestamp()) {
                    return lastMessage.message.timestamp();
                } else {
                    return conversationExt.getDraft().getTimestamp();
                }
            } else {
                return conversationExt.getDraft().getTimestamp();
            }
        }


        if (lastMessage == null) {
            // Zero when there is neither a draft nor a cached message.
            return 0;
        }
        return lastMessage.message.timestamp();
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public TIMConversationType getConversationType() {
        // Read live from the SDK object rather than from the copied conversationType field.
        return conversation.getType();
    }

    /**
     * 返回未读消息数
     */
    @Override
    public long getSortTime() {
        // Returns the SDK's unread message count, or 0 when no conversation is held.
        if (conversation == null) {
            return 0;
        }
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        return conversationExt.getUnreadMessageNum();
    }

    /**
     * 单聊和群聊返回头像地址
     */
    @Override
    public String getId() {
        // Returns avatarUrl for C2C and Group, which may still be null before the lookup answers,
        // and an empty string for Invalid or any other type.
        switch (conversationType) {
            case Invalid:
                return "";
            case C2C:
                return avatarUrl;
            case Group:
                return avatarUrl;
        }
        return "";
    }

    @Override
    public void open(Context context) {
        try {
            // The activity is resolved by class name at run time; if it is absent, the exception
            // is printed and nothing is started.
            Intent intent = new Intent(context, Class.forName("com.alnolin.tlive.activity.ChatLiveActivity"));
            intent.putExtra("identify", peer);
            // conversationType is an enum, so it is stored as a Serializable extra.
            intent.putExtra("type", conversationType);
            intent.putExtra("name", label);
            intent.putExtra("faceUrl", avatarUrl);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
