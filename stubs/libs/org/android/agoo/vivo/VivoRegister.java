// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo, served by no registry here). The channel
// registers the device with vivo's push service, which is not reached here: nothing to do.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
