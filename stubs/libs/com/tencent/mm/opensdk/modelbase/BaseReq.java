/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android): the served AAR
 * cannot load on a JVM (its classes have no stack map frames), so the tests could not run it.
 * No WeChat client is reachable from here: a pay request is answered unpaid.
 */
package com.tencent.mm.opensdk.modelbase;

/** A request sent to the WeChat client. */
public abstract class BaseReq {

    public abstract int getType();
}
