/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android): the served AAR
 * cannot load on a JVM (its classes have no stack map frames), so the tests could not run it.
 * No WeChat client is reachable from here: a pay request is answered unpaid.
 */
package com.tencent.mm.opensdk.modelbase;

/** The WeChat client's answer to a request. */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
