package com.alnolin.commonbase.auth;

import android.app.Activity;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;

/**
 * Payment of venue orders (cards, pay per entry) from the answer of appfitness/userPay. The
 * payment itself is PayManager's, so both kinds of order are paid and answered the same way.
 */
public class PayHelper {

    private static PayHelper instance;

    private PayHelper() {
    }

    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * The pay type for the number the pay dialog reports: 0 balance (null), 1 WeChat, 2 Alipay.
     */
    public PayManager.PayType getPayType(int type) {
        return type == 0 ? null : PayManager.getInstance().payTypeOf(type);
    }

    public void pay(Activity activity, PayManager.PayType payType, ResponseData response, NetCacheConfig.ResultCallback callback) {
        if (payType == null) {
            // The balance was charged by the server with the appfitness/userPay answer: paid.
            callback.onResult(NetCacheConfig.ResultCode.SUCCESS);
            return;
        }
        PayManager.getInstance().pay(activity, payType, response, callback);
    }
}
