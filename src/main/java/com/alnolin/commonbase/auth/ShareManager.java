package com.alnolin.commonbase.auth;

import android.app.Activity;

import com.alnolin.commonbase.ui.DialogHelper;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page (title, text, image, link) through ShareSDK: the person picks WeChat, WeChat
 * Moments or, where offered, QQ from a list, and the outcome is shown as a toast.
 */
public class ShareManager {
    private static ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * withQQ adds QQ to the platforms offered (the mall, partner-invite and browser pages pass
     * true; inferred from the callers).
     */
    public void share(Activity activity, boolean withQQ, String title, String text, String imageUrl, String url) {
        final String[] names = withQQ
                ? new String[]{"微信好友", "微信朋友圈", "QQ"}
                : new String[]{"微信好友", "微信朋友圈"};
        final String[] platforms = withQQ
                ? new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME}
                : new String[]{Wechat.NAME, WechatMoments.NAME};
        DialogHelper.getInstance().showListDialog(activity, names,
                index -> shareTo(activity, platforms[index], title, text, imageUrl, url));
    }

    /** Shares the web page on one platform (its ShareSDK name) and toasts the outcome. */
    void shareTo(Activity activity, String platformName, String title, String text, String imageUrl, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtils.show(activity, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.show(activity, "已取消分享");
            }
        });
        platform.share(params);
    }
}
