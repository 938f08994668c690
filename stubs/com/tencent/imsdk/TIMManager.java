// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM service of this process. Every user keeps an own view of each conversation (messages,
 * unread count); a sent message is stored in the sender's view and copied into each receiver's
 * view. Only the logged-in user's listeners are told about arriving messages.
 */
public class TIMManager {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_FILE = 6006;
    static final int ERR_NO_GROUP = 10010;
    static final int ERR_NOT_MEMBER = 10007;

    private static final TIMManager INSTANCE = new TIMManager();
    private static Handler mainHandler;
    private static JsonObject data;

    private int sdkAppId;
    private String loginUser;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;
    /** user -> "type:peer" -> that user's view of the conversation */
    private final Map<String, Map<String, TIMConversation>> conversations = new LinkedHashMap<>();
    private long lastMsgId;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
        sdkAppId = config.getSdkAppId();
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        synchronized (this) {
            loginUser = identifier;
        }
        TIMFriendshipManager.getInstance().profile(identifier);
        success(callback);
    }

    public void logout(TIMCallBack callback) {
        synchronized (this) {
            loginUser = null;
        }
        success(callback);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public synchronized void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        synchronized (this) {
            offlinePushToken = token;
        }
        success(callback);
    }

    /** The logged-in user's conversation of this type with this peer, made on first use. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, type == TIMConversationType.System ? "" : peer);
    }

    public synchronized List<TIMConversation> getConversationList() {
        return new ArrayList<>(views(loginUser).values());
    }

    /** Drops the logged-in user's view of the conversation with its messages; true if it was there. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return views(loginUser).remove(type.name() + ":" + (type == TIMConversationType.System ? "" : peer)) != null;
    }

    /**
     * Sends message as fromUser: to the user peer for C2C, to the members of group peer for Group,
     * and into the System conversation of the user peer for System. If the logged-in user is among
     * the receivers, the message arrives at the message listeners. Returns false when the group is
     * unknown or fromUser is not in it.
     */
    public boolean deliver(String fromUser, TIMConversationType type, String peer, TIMMessage message) {
        return send(fromUser, type, peer, message) == 0;
    }

    int send(String from, TIMConversationType type, String peer, TIMMessage message) {
        TIMMessage arrived = null;
        synchronized (this) {
            List<String> receivers = new ArrayList<>();
            List<TIMGroupReceiveMessageOpt> opts = new ArrayList<>();
            if (type == TIMConversationType.Group) {
                List<TIMGroupMemberInfo> members = TIMGroupManagerExt.getInstance().memberList(peer);
                if (members == null) {
                    message.status = TIMMessageStatus.SendFail;
                    return ERR_NO_GROUP;
                }
                boolean member = false;
                for (TIMGroupMemberInfo info : members) {
                    if (info.getUser().equals(from)) {
                        member = true;
                    } else {
                        receivers.add(info.getUser());
                        opts.add(info.getReceiveMessageOpt());
                    }
                }
                if (!member) {
                    message.status = TIMMessageStatus.SendFail;
                    return ERR_NOT_MEMBER;
                }
            } else if (type == TIMConversationType.System || !peer.equals(from)) {
                receivers.add(peer);
                opts.add(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
            }
            message.sender = from;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.msgId = String.valueOf(++lastMsgId);
            message.status = TIMMessageStatus.SendSucc;
            if (type != TIMConversationType.System) {
                message.self = true;
                message.conversation = conversation(from, type, peer);
                message.conversation.messages.add(message);
            }
            for (int i = 0; i < receivers.size(); i++) {
                String user = receivers.get(i);
                String theirPeer = type == TIMConversationType.Group ? peer
                        : type == TIMConversationType.C2C ? from : "";
                TIMConversation view = conversation(user, type, theirPeer);
                TIMMessage copy = message.copyTo(view);
                copy.recvFlag = opts.get(i);
                view.messages.add(copy);
                view.unread++;
                if (user.equals(loginUser)) {
                    arrived = copy;
                }
            }
        }
        if (arrived != null) {
            arrive(arrived);
        }
        return 0;
    }

    /** Hands an arrived message to the listeners, or, with none, to the offline push listener. */
    private void arrive(final TIMMessage message) {
        post(() -> {
            List<TIMMessageListener> listeners;
            TIMOfflinePushListener pushListener;
            synchronized (this) {
                listeners = new ArrayList<>(messageListeners);
                pushListener = offlinePushSettings == null || offlinePushSettings.isEnabled()
                        ? offlinePushListener : null;
            }
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(Collections.singletonList(message))) {
                    return;
                }
            }
            if (listeners.isEmpty() && pushListener != null) {
                TIMUserProfile sender = message.getSenderProfile();
                String title = sender.getNickName().isEmpty() ? sender.getIdentifier() : sender.getNickName();
                StringBuilder content = new StringBuilder();
                for (int i = 0; i < message.getElementCount(); i++) {
                    if (message.getElement(i) instanceof TIMTextElem) {
                        content.append(((TIMTextElem) message.getElement(i)).getText());
                    }
                }
                pushListener.handleNotification(
                        new TIMOfflinePushNotification(title, content.toString(), message.getRecvFlag()));
            }
        });
    }

    private Map<String, TIMConversation> views(String user) {
        String key = user == null ? "" : user;
        Map<String, TIMConversation> map = conversations.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(key, map);
        }
        return map;
    }

    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = views(user);
        String key = type.name() + ":" + peer;
        TIMConversation conversation = map.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            map.put(key, conversation);
        }
        return conversation;
    }

    /**
     * The records of one collection of the stand-in data file (system property app.data, else
     * stubs/data/app-data.json, as the start command reads it), e.g. its users and chat groups;
     * empty when the file or the collection is missing.
     */
    public static synchronized JsonArray data(String collection) {
        if (data == null) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("app.data",
                        "stubs/data/app-data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                data = new JsonObject();
            }
        }
        return data.has(collection) ? data.getAsJsonArray(collection) : new JsonArray();
    }

    // Callbacks answer on the main looper.

    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    static void success(TIMCallBack callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    static void error(TIMCallBack callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static <T> void value(TIMValueCallBack<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void error(TIMValueCallBack<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    /** A "download": copies the locally stored file of an element to path. */
    static void copyFile(String from, String path, TIMCallBack callback) {
        try {
            if (!new File(from).getCanonicalPath().equals(new File(path).getCanonicalPath())) {
                Files.copy(new File(from).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            success(callback);
        } catch (IOException | RuntimeException e) {
            error(callback, ERR_FILE, String.valueOf(e));
        }
    }
}
