package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ShareSDK social sign-in and sharing SDK, which can't be had here: a named
 * platform (QQ, WeChat). Third-party sign-in is not available here, so authorize() and showUser()
 * answer the listener with onError on the main looper.
 */
public class Platform {

    /** The action that asks for the user's profile (showUser). */
    public static final int ACTION_USER_INFOR = 8;
    /** The action that asks for authorization (authorize). */
    private static final int ACTION_AUTHORIZING = 1;
    /** The action that shares (share). */
    public static final int ACTION_SHARE = 9;
    /** Share type of a web page: title, text, image and link. */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /** Sharing is not available here either: the listener gets onError. */
    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /** Forgets the stored authorization. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new UnsupportedOperationException(
                        "Third-party sign-in and sharing (" + name + ") are not available here"));
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    @Override
    public String toString() {
        return "Platform{" + name + "}";
    }
}
