/*
 * Receives WeChat payment results and forwards them to PayManager. Each incoming intent, whether
 * it created the activity or arrived later through onNewIntent, is handed to the WXAPI, which
 * calls back onResp. The activity then finishes, so it only relays one result at a time.
 */
package com.alnolin.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alnolin.commonbase.auth.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent before it is handled, so later calls see the
        // same one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses that are not payments skip the switch but still close the activity. Codes
        // other than 0, -1 and -2 reach no PayManager callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0://支付结果： 成功！
                    PayManager.getInstance().onPaySuccess();
                    break;

                case -1://支付结果：失败！
                    Log.i("Debug-I", resp.errStr);
                    PayManager.getInstance().onPayFail();
                    break;

                case -2://支付结果：取消！
                    PayManager.getInstance().onPayCancel();
                    break;
            }
        }
        finish();
    }

}
