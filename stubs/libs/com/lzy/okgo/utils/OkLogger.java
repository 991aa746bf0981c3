// Stand-in for OkGo 3.x (com.lzy.net:okgo): its log.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    public static void w(String message) {
        Log.w("OkGo", message);
    }
}
