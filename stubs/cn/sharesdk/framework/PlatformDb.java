package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: what a
 * platform stores after authorization. Nothing is ever authorized here, so it stays empty.
 */
public class PlatformDb {

    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void clear() {
        token = null;
        userId = null;
        userName = null;
        userIcon = null;
    }
}
