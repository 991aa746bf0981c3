/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android): the served AAR
 * cannot load on a JVM (its classes have no stack map frames), so the tests could not run it.
 * No WeChat client is reachable from here: a pay request is answered unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The app's link to the WeChat client. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The SDK level of the WeChat client; 0 without one. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands an answer that the client delivered in the intent to the handler; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
