package com.norvador.kkstudent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvador.kkstudent.manager.OrderManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页, 把结果交给 OrderManager: 成功 notifyStart, 失败 notifyEnd, 用户取消 notifyError.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//与BasePayActivity注册的相同
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            OrderManager orderManager = OrderManager.getInstance(this);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                orderManager.notifyStart();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                orderManager.notifyError();
            } else {
                orderManager.notifyEnd();
            }
        }
        finish();
    }
}
