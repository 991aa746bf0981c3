// Stand-in for the Xiaomi push channel (com.xiaomi.mipush.sdk, served by no registry here). It registers the
// device with Xiaomi's push service, which is not reached here: nothing to do.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
