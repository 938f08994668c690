package cn.sharesdk.wechat.moments;

/** Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: the WeChat Moments platform's name. */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
