/*
 * Receives group detail info and, on success, starts an ImageNotifyTask on a new thread with the
 * first group's name, face URL and the session summary; failures are only logged.
 */
package app.chat.message2;

import android.util.Log;

import app.chat.message.BaseMessage;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

class GroupDetailCallback implements TIMValueCallBack {

    final NotificationHelper conversation;
    final BaseMessage session;

    GroupDetailCallback(NotificationHelper conversation, BaseMessage session) {
        this.conversation = conversation;
        this.session = session;
    }

    @Override
    public void onError(int code, String desc) {
        Log.e("onError", "getGroupDetailInfo failed: " + code + " desc: " + desc);
    }

    @Override
    public void onSuccess(Object result) {
        // Only the first entry is read, so the list must hold at least one item or get(0) throws.
        List list = (List) result;
        String title = ((TIMGroupDetailInfo) list.get(0)).getGroupName();
        String imgUrl = ((TIMGroupDetailInfo) list.get(0)).getFaceUrl();
        String message = this.session.getSummary();
        new Thread(new ImageNotifyTask(this, imgUrl, title, message)).start();
    }
}
