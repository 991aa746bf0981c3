/*
 * Registers the payment app ID with the WeChat Open SDK each time this receiver gets a broadcast,
 * creating a new API instance and ignoring the intent.
 */
package com.ralrizo.ezwalder.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.ppm.pay.constant.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null, false);
		wxApi.registerApp(Constants.WX_PAY_APP_ID);
	}
}
