/*
 * Bridge whose @JavascriptInterface methods page script can call once the object is added to a
 * WebView. Dialing, sharing and payment use the activity given to setActivity, so that call must
 * come before the page invokes them. Title, image and share calls are forwarded to the
 * OnJsListener when one is set. Payment goes through PayManager by channel; on SUCCESS the page's
 * paySucc() is called or the page is reloaded, depending on its URL.
 */
package com.alnolin.commonbase.interf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.auth.ShareManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.ActivityStack;

public class JSInterface {
    private WebView webView;
    private BaseActivity baseActivity;
    private OnJsListener isJsLinsener;
    private Intent intent;
    private long clickTime;

    public JSInterface(WebView webView) {
        this.webView = webView;

    }

    @JavascriptInterface
    public void callPhone(String phone) {
        // Opens the dialer rather than placing a call. The string is parsed unchanged, so the page
        // must supply the full URI, for example "tel:123456".
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("" + phone));
        //启动
        baseActivity.startActivity(phoneIntent);
    }

    @JavascriptInterface
    public void openShare(String content) {
        // Called on the WebView's bridge thread; the share dialog is built on the UI thread.
        baseActivity.runOnUiThread(() -> ShareManager.getInstance().share(baseActivity, true, AuthManager.getInstance().getCacheValue(
                "username") + "邀请您成为商城合伙推广人", AuthManager.getInstance().getCacheValue(
                "username") + "邀请您成为商城合伙推广员", AuthManager.getInstance().getCacheValue("icon_url"), content));
    }

    @JavascriptInterface
    public void getOrderId(String orderId, String from) {
        // Unknown from values do nothing; a null from throws NullPointerException, as any switch
        // on a String does.
        switch (from) {
            case "wechat_app":
                // Payment starts only if the channel's app package is found; otherwise only toast
                // is called.
                boolean hasInstalledWeChart = DensityUtil.isAppInstalled(baseActivity, "com.tencent.mm");
                if (hasInstalledWeChart) {
                    getWechatPayParam(orderId);
                } else {
                    baseActivity.toast("");
                }
                break;
            case "alipay_app":
                boolean hasInstalledAlipay = DensityUtil.isAppInstalled(baseActivity, "com.eg.android.AlipayGphone");
                if (hasInstalledAlipay) {
                    getAliPayParam(orderId);
                } else {
                    baseActivity.toast("");
                }
                break;
        }
    }

    private void getAliPayParam(String orderId) {
        PayManager.getInstance().pay(baseActivity, PayManager.PayType.ALI, orderId,
                result -> {
                    // Only SUCCESS reaches paySuccess; other results are ignored.
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        paySuccess();
                    }
                });
    }

    private void getWechatPayParam(String orderId) {
        PayManager.getInstance().pay(baseActivity, PayManager.PayType.WECHAT, orderId,
                result -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        paySuccess();
                    }
                });
    }

    private void paySuccess() {
        String url = webView.getUrl();
        Log.d("Debug-D", "");
        // A page whose URL contains that host string gets its paySucc() function called, with the
        // returned value ignored; any other page is reloaded.
        if (url.contains("wx.mall.example")) {
            webView.evaluateJavascript("javascript:paySucc()", EmptyValueCallback.INSTANCE);
        } else {
            webView.reload();
        }
    }

    @JavascriptInterface
    public void setAPPTitle(String title) {
        // Title, image and share calls are dropped while no listener is set; setShare forwards to
        // isShare.
        if (isJsLinsener != null) {
            isJsLinsener.setAPPTitle(title);
        }
    }

    @JavascriptInterface
    public void setImg(String img) {
        if (isJsLinsener != null) {
            isJsLinsener.setImg(img);
        }
    }

    @JavascriptInterface
    public void setShare(String share) {
        if (isJsLinsener != null) {
            isJsLinsener.isShare(share);
        }
    }

    @JavascriptInterface
    public void toAppLogin() {
        try {
            // The login activity is looked up by class name at run time and started from the top
            // activity before every other activity is finished. If the class is absent, the error
            // is logged and nothing else happens.
            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName("com.alnolin.mine.ui.activity.LoginActivity"));
            ActivityStack.getInstance().getTopActivity().startActivity(intent);
            ActivityStack.getInstance().finishAllExcept(new Class[]{Class.forName("com.alnolin.mine.ui.activity.LoginActivity")});
        } catch (ClassNotFoundException e) {
            DensityUtil.logError(e);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.baseActivity = activity;
    }

    public void setJsLinsener(OnJsListener onJsLinsener) {
        this.isJsLinsener = onJsLinsener;
    }

    public interface OnJsListener {
        void setAPPTitle(String title);

        void setImg(String img);

        void isShare(String share);

    }
}
