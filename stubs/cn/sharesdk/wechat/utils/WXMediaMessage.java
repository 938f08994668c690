package cn.sharesdk.wechat.utils;

/** Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: a message from WeChat. */
public class WXMediaMessage {
    /** What the message carries, e.g. a {@link WXAppExtendObject}. */
    public Object mediaObject;
}
