package com.alnolin.commonbase.auth;

import android.app.Activity;

import com.alnolin.commonbase.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Share sheet for pages that can also make a poster: WeChat, WeChat Moments, optionally QQ, and
 * optionally "生成海报", which hands over to the caller's poster step. The sharing itself is
 * ShareManager's.
 */
public class ShareHelper {
    private static ShareHelper instance;

    /** Makes the page's poster when the person picks "生成海报". */
    public interface PosterListener {
        void onPoster();
    }

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void share(Activity activity, boolean withQQ, String title, String text, String imageUrl, String url) {
        share(activity, withQQ, false, title, text, imageUrl, url, null);
    }

    /** withPoster adds the poster entry, which calls posterListener. */
    public void share(Activity activity, boolean withQQ, boolean withPoster, String title, String text,
                      String imageUrl, String url, PosterListener posterListener) {
        final List<String> names = new ArrayList<>();
        final List<String> platforms = new ArrayList<>();
        names.add("微信好友");
        platforms.add(Wechat.NAME);
        names.add("微信朋友圈");
        platforms.add(WechatMoments.NAME);
        if (withQQ) {
            names.add("QQ");
            platforms.add(QQ.NAME);
        }
        if (withPoster) {
            names.add("生成海报");
        }
        DialogHelper.getInstance().showListDialog(activity, names.toArray(new String[0]), index -> {
            if (index < platforms.size()) {
                ShareManager.getInstance().shareTo(activity, platforms.get(index), title, text, imageUrl, url);
            } else {
                posterListener.onPoster();
            }
        });
    }
}
