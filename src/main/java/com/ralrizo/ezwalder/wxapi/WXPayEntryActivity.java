/*
 * Receives WeChat payment results. onCreate, or onNewIntent when the activity is reused, passes
 * the intent to handleIntent, and the SDK then calls back onReq or onResp. onResp turns the result
 * code into a PaySuccessEvent on the default RxBus or a short toast, then closes the activity.
 */
package com.ralrizo.ezwalder.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.rxbus.RxBus;
import com.ralrizo.ppm.pay.constant.Constants;
import com.ralrizo.ppm.pay.event.PaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @description: 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_PAY_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        String orderId = ((PayResp) baseResp).extData;
        // Only pay commands are handled, and only they close the activity; other response types
        // leave it open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int code = baseResp.errCode;  //0:成功 -1:错误 -2:用户取消
            switch (code) {
                case BaseResp.ErrCode.ERR_OK:
                    paySuccess(orderId);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "用户取消了订单", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
                    break;
                // Auth denied and any unlisted code show nothing but still reach finish.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                default:
                    break;
            }
            finish();
        }
    }

    private void paySuccess(String orderId) {
        // The event is built with no arguments, so subscribers learn only that a payment
        // succeeded.
        RxBus.getDefault().post(new PaySuccessEvent());
    }
}
