package cn.sharesdk.wechat.utils;

/** Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: app data sent through WeChat. */
public class WXAppExtendObject {
    public String extInfo;
}
