// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo, served by no registry here). The channel
// registers the device with OPPO's push service, which is not reached here: nothing to do.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
