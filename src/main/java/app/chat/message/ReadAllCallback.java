/*
 * Callback for the request that marks group management messages read; it only logs the outcome,
 * and its constructor takes a GroupPendencyMessage but keeps nothing.
 */
package app.chat.message;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;

class ReadAllCallback implements TIMCallBack {
 
    @Override
    public void onError(int code, String msg) {
        Log.i("GroupManageConversation", "read all message error,code " + code);
    }
 
    @Override
    public void onSuccess() {
        Log.i("GroupManageConversation", "read all message succeed");
    }

    public ReadAllCallback(GroupPendencyMessage groupPendencyMessage ){


    }
}
