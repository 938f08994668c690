/*
 * Receives the result of a user profile lookup and starts an AvatarNotifyTask on a new thread with
 * the first profile's nickname, face URL and the session summary; that task later reads this
 * object's conversation and session fields.
 */
package app.chat.message2;

import android.util.Log;

import app.chat.message.BaseMessage;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

class UserProfileCallback implements TIMValueCallBack {

    final NotificationHelper conversation;
    final BaseMessage session;

    UserProfileCallback(NotificationHelper conversation, BaseMessage session) {
        this.conversation = conversation;
        this.session = session;
    }

    @Override
    public void onError(int code, String desc) {
        Log.e("NomalConversation", "getUsersProfile failed: " + code + " desc " + desc);
    }

    @Override
    public void onSuccess(Object result) {
        // Only element 0 is used; an empty list would throw here.
        List list = (List) result;
        String title = ((TIMUserProfile) list.get(0)).getNickName();
        String imgUrl = ((TIMUserProfile) list.get(0)).getFaceUrl();
        String message = this.session.getSummary();
        new Thread(new AvatarNotifyTask(this, imgUrl, title, message)).start();
    }
}
