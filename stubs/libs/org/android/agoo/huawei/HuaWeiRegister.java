// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, served by no registry here). The channel
// registers the device with Huawei's push service, which is not reached here: nothing to do.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
