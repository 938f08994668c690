package com.alnolin.commonbase.auth;

import android.app.Activity;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays with WeChat Pay (WeChat OpenSDK) or Alipay. The server's answer holds the signed payment
 * request of the chosen channel; WeChat's verdict comes back through WXPayEntryActivity
 * (onPaySuccess/onPayFail/onPayCancel) to the waiting callback, Alipay's from its PayTask. Where
 * WeChat is not installed, or Alipay can't be reached, the payment ends unpaid with a message.
 */
public class PayManager {
    private static PayManager instance;
    /** The callback of the WeChat payment under way. */
    private NetCacheConfig.ResultCallback pending;

    public enum PayType {
        WECHAT, ALI
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The channel of a pay type as the payment dialog hands it back: 1 WeChat, 2 Alipay (0, the
     * balance, is paid by the server alone and never comes here).
     */
    public PayType payTypeOf(int type) {
        return type == 1 ? PayType.WECHAT : PayType.ALI;
    }

    /** Pays a mall order: asks the server (shop/payOrder) for its payment request, then pays it. */
    public void pay(Activity activity, PayType payType, String orderId, NetCacheConfig.ResultCallback callback) {
        ApiClient.getInstance().payOrder("payOrder", payType == PayType.WECHAT ? 1 : 2, orderId,
                response -> ApiClient.getInstance().handleResponse(response, result -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        pay(activity, payType, response, callback);
                    } else {
                        callback.onResult(result);
                    }
                }));
    }

    /**
     * Pays with the payment request in a server answer (keys inferred): Alipay's signed order
     * string under orderInfo; WeChat's app-payment keys appid, partnerid, prepayid, noncestr,
     * timestamp, package, sign.
     */
    public void pay(Activity activity, PayType payType, ResponseData response, NetCacheConfig.ResultCallback callback) {
        Map<?, ?> map = response.getResultMap();
        if (payType == PayType.ALI) {
            payWithAlipay(activity, JsonMapUtils.getString(map, "orderInfo"), callback);
            return;
        }
        String appId = JsonMapUtils.getString(map, "appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("未安装微信，无法支付", "WeChat is not installed"));
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = JsonMapUtils.getString(map, "partnerid");
        req.prepayId = JsonMapUtils.getString(map, "prepayid");
        req.nonceStr = JsonMapUtils.getString(map, "noncestr");
        req.timeStamp = JsonMapUtils.getString(map, "timestamp");
        req.packageValue = JsonMapUtils.getString(map, "package");
        req.sign = JsonMapUtils.getString(map, "sign");
        pending = callback;
        if (!api.sendReq(req)) {
            pending = null;
            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("微信支付启动失败", "WeChat Pay could not start"));
        }
    }

    /** Alipay pays on a worker thread; its status comes back on the main thread. */
    private void payWithAlipay(Activity activity, String orderInfo, NetCacheConfig.ResultCallback callback) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    callback.onResult(NetCacheConfig.ResultCode.SUCCESS.setMessage("支付成功", "Paid"));
                } else if ("6001".equals(status)) {
                    callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("支付已取消", "Payment cancelled"));
                } else {
                    callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage("支付失败：" + result.get("memo"), "Payment failed"));
                }
            });
        }).start();
    }

    public void onPaySuccess() {
        finish(NetCacheConfig.ResultCode.SUCCESS.setMessage("支付成功", "Paid"));
    }

    public void onPayFail() {
        finish(NetCacheConfig.ResultCode.FAIL.setMessage("支付失败", "Payment failed"));
    }

    public void onPayCancel() {
        finish(NetCacheConfig.ResultCode.FAIL.setMessage("支付已取消", "Payment cancelled"));
    }

    private void finish(NetCacheConfig.ResultCode result) {
        NetCacheConfig.ResultCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
