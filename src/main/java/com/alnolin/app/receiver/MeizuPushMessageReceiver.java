/*
 * Receives callbacks from the Meizu push SDK and bridges them to the IM SDK. When registration
 * yields a pushId, the receiver pairs it with a fixed numeric id in a TIMOfflinePushToken and
 * hands that token to TIMManager, which lets offline messages arrive through this channel.
 * Clicking a pushed notification opens the splash activity by its explicit class name. The
 * unregister, push-switch, tag, alias and plain onRegister callbacks have empty bodies, so those
 * events are ignored.
 */
package com.alnolin.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

    private static final String TAG = MeizuPushMessageReceiver.class.getSimpleName();

    /**
     * 通知被点击时回调，打开启动页
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        String content = mzPushMessage.getContent();
        String selfDefined = mzPushMessage.getSelfDefineContentString();
        // The content and the self-defined payload are only logged; the started activity receives
        // neither of them.
        Log.i(TAG, "onNotificationClicked content: " + content + "|selfDefined ext: " + selfDefined);
        Intent intent = new Intent();
        intent.setClassName("com.alnolin.app", "com.alnolin.app.ui.LogoSplashActivity");
        // The context here is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 应用向Flyme注册推送服务之后，Flyme服务端会返回一个pushId。
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.d(TAG, "pushId: " + registerStatus.getPushId() + "|Expiretime: " + registerStatus.getExpireTime() + "|str: " + registerStatus.toString());
        //设置魅族推送token到腾讯云推送平台
        TIMOfflinePushToken meizuToken = new TIMOfflinePushToken(3443L, registerStatus.getPushId());
        // The upload runs asynchronously and its outcome is only logged; a failure is not retried
        // here.
        TIMManager.getInstance().setOfflinePushToken(meizuToken, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "setOfflinePushToken failed, code: " + code + "|msg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "setOfflinePushToken succ");
            }
        });
    }

    /**
     * 使用Flyme推送提供的取消订阅接口取消对消息的订阅之后，Flyme服务端会返回一个结果给应用，通过该回调方法得到返回结果。
     */
    @Override
    public void onUnRegister(Context context, boolean unregistered) {

    }

    /**
     * 使用Flyme推送提供的取消订阅接口取消对消息的订阅之后，Flyme服务端会返回一个结果给应用，通过该回调方法得到返回结果。
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    /**
     * 应用通过Flyme推送订阅标签之后，Flyme推送服务端会返回一个结果给应用，应用可以通过该回调方法得到返回结果
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    /**
     * 应用通过Flyme推送订阅别名之后，Flyme推送服务端会返回一个结果给应用，应用可以通过该回调方法得到返回结果
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    /**
     * Left empty; the pushId is handled in onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String s) {

    }
}
