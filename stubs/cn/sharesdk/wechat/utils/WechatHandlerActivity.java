package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: the activity
 * WeChat opens with a request. WeChat is not here, so no request arrives and the two callbacks,
 * which subclasses override, are never called by this stand-in.
 */
public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
