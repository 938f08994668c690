package app.chat;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowLooper;

/**
 * The state the chat tests start from: user 1 (张伟) signed in at the stand-in backend and in the
 * IM, as the sign-in leaves it; and other users' doings in the IM stand-in.
 */
public final class ChatFixture {
    public static final String ME = "1";

    private ChatFixture() {
    }

    public static void signIn() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        ApiClient.getInstance().loginByPhone("login", "13800000000", "123456",
                data -> token.set(JsonMapUtils.getString(data.getResultMap(), "token")));
        Backend.await(() -> token.get() != null);
        ProjectContext.helper.putString("token", token.get());
        ProjectContext.helper.putString("user_id", ME);
        ProjectContext.helper.putString("username", "张伟");
        ProjectContext.helper.putString("icon_url", "pic/user1.jpg");
        TIMManager.getInstance().login(ME, "", null);
        ShadowLooper.idleMainLooper();
    }

    /** Runs action signed into the IM as user, then signs user 1 in again. */
    public static void as(String user, Runnable action) {
        TIMManager.getInstance().login(user, "", null);
        action.run();
        ShadowLooper.idleMainLooper();
        TIMManager.getInstance().login(ME, "", null);
        ShadowLooper.idleMainLooper();
    }

    public static void nickname(String user, String nickname) {
        as(user, () -> TIMFriendshipManager.getInstance().setNickName(nickname, null));
    }

    public static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    public static TIMMessage custom(String json) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        return message;
    }

    /** A message of another user to me arrives. */
    public static void fromUser(String user, TIMMessage message) {
        TIMManager.getInstance().deliver(user, TIMConversationType.C2C, ME, message);
        ShadowLooper.idleMainLooper();
    }

    /** The messages of my conversation with peer, oldest first. */
    public static List<TIMMessage> messages(TIMConversationType type, String peer) {
        List<TIMMessage> result = new ArrayList<>();
        TIMManager.getInstance().getConversation(type, peer).getMessage(1000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    result.add(list.get(i));
                }
            }
        });
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** The first view under root showing exactly text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
