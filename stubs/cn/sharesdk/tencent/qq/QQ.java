package cn.sharesdk.tencent.qq;

/** Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: the QQ platform's name. */
public class QQ {
    public static final String NAME = "QQ";
}
